// Stands in for the cluster, which reports the state of the processes that serve product resources:
// this one answers the states given in the settings.
package com.pb.spectrum.platform.server.config.cluster;

import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatusConfigurationProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the state that the settings give for a category and key, else UNKNOWN.
 */
public class SettingsResourceStatusProvider implements ResourceStatusConfigurationProvider {
    private Map<String, Map<String, ResourceStatus>> statuses = new HashMap<>();

    /**
     * @param statuses categories to resource keys to their states
     */
    public void setStatuses(Map<String, Map<String, ResourceStatus>> statuses) {
        this.statuses = statuses;
    }

    @Override
    public ResourceStatus getStatus(String category, String key) {
        return statuses.getOrDefault(category, Collections.emptyMap()).getOrDefault(key, ResourceStatus.UNKNOWN);
    }
}
