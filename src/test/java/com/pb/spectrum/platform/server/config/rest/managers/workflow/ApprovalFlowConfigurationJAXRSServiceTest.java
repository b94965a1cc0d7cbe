/*
 * Tests the approval flow endpoints: flows come from the settings, one per entity type, and can be
 * listed, read, replaced by a JSON PUT, switched on or off by path, and asked for their approver
 * roles and approver users.
 */
package com.pb.spectrum.platform.server.config.rest.managers.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import org.junit.jupiter.api.Test;

class ApprovalFlowConfigurationJAXRSServiceTest extends ServerTest {
    private static final String FLOWS = "/approvalFlow";

    @Test
    void listsAndGetsFlowsFromSettings() throws Exception {
        assertEquals("[{\"entityType\":\"BusinessRule\",\"enabled\":true,\"approverRoles\":[\"admin\",\"designer\"]},"
                + "{\"entityType\":\"Dataflow\",\"enabled\":false,\"approverRoles\":[\"admin\"]}]", get(FLOWS).body());
        assertEquals("[\"admin\",\"designer\"]", get(FLOWS + "/approverRoles/BusinessRule").body());
        // An unknown entity type answers 409 on reads.
        assertEquals(409, get(FLOWS + "/Nope").statusCode());
        assertEquals(409, get(FLOWS + "/approverRoles/Nope").statusCode());
    }

    @Test
    void updatesAndSwitchesFlow() throws Exception {
        String flow = "{\"entityType\":\"Dataflow\",\"enabled\":true,\"approverRoles\":[\"user\"]}";
        assertEquals(204, send("PUT", FLOWS, "application/json", flow).statusCode());
        assertEquals(flow, get(FLOWS + "/Dataflow").body());
        assertEquals(204, send("PUT", FLOWS + "/Dataflow/false", null, null).statusCode());
        // Only the enabled flag holds true in flow, so the replace flips just that flag and keeps
        // the roles.
        assertEquals(flow.replace("true", "false"), get(FLOWS + "/Dataflow").body());
        // An update for an unknown entity type answers 404, unlike reads.
        assertEquals(404, send("PUT", FLOWS, "application/json", "{\"entityType\":\"Nope\"}").statusCode());
    }

    @Test
    void listsEnabledAccountsHoldingAnApproverRole() throws Exception {
        // Each string finishes a JSON object after the name's opening quote, so the first becomes
        // {"password":"Pass12345","name":"bob","enabled":true,"roles":["designer"]}.
        for (String account : new String[] {"bob\",\"enabled\":true,\"roles\":[\"designer\"]",
                "eve\",\"enabled\":false,\"roles\":[\"designer\"]", "ann\",\"enabled\":true,\"roles\":[\"user\"]"}) {
            send("POST", "/accounts", "application/json", "{\"password\":\"Pass12345\",\"name\":\"" + account + "}", ADMIN);
        }
        String users = get(FLOWS + "/approverUsers/BusinessRule").body();
        // Only enabled accounts holding an approver role count: eve is disabled and ann holds only
        // user.
        assertEquals("[\"admin\",\"bob\"]", users.replaceAll("\\{\"name\":(\"[^\"]*\")[^}]*}", "$1"));
        // Matches both password and Password, so no password field leaks in either case.
        assertFalse(users.contains("assword"));
    }
}
