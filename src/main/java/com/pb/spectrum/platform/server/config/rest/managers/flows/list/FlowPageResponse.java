package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import java.io.Serializable;

/**
 * Paging of a flow list: the page size, the total count and the page number.
 */
public class FlowPageResponse implements Serializable {
    private final int limit;
    private final long total;
    private final int page;

    public FlowPageResponse(int limit, long total, int page) {
        this.limit = limit;
        this.total = total;
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public long getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }
}
