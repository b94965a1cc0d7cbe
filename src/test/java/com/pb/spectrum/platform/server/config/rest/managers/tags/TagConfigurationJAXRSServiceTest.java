/*
 * Creates Zeta/alpha and zeta/Beta and expects /tags to list each folder label at any depth once,
 * sorted ignoring case, with Zeta and zeta as one entry.
 */
package com.pb.spectrum.platform.server.config.rest.managers.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import org.junit.jupiter.api.Test;

class TagConfigurationJAXRSServiceTest extends ServerTest {

    @Test
    void listsFolderLabelsAtEveryDepthOnceSortedIgnoringCase() throws Exception {
        send("POST", "/folders/Zeta%2Falpha", null, null);
        send("POST", "/folders/zeta%2FBeta", null, null);
        assertEquals("[\"alpha\",\"Beta\",\"Zeta\"]", get("/tags").body());
    }
}
