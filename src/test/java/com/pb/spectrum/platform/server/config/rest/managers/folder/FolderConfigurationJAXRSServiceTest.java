/*
 * Exercises the folder endpoints through the ServerTest helpers: creating nested folders, listing
 * children, moving, renaming and deleting. A whole folder path travels as one path segment with
 * its slashes encoded as %2F, and a second plain segment names the move target or the delete's
 * recursive flag. The expected codes are 409 for a duplicate, 400 for an unknown folder and 500
 * with a message for a refused operation.
 */
package com.pb.spectrum.platform.server.config.rest.managers.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class FolderConfigurationJAXRSServiceTest extends ServerTest {

    /**
     * The path goes after /folders/ as given, so callers must encode slashes inside a folder path.
     */
    private static HttpResponse<String> call(String method, String path) throws Exception {
        return send(method, "/folders/" + path, null, null);
    }

    @Test
    void addsListsAndRefusesDuplicatesAndBadPaths() throws Exception {
        // One POST creates Sales and Europe below it, as the listing of Sales shows.
        assertEquals(200, call("POST", "Sales%2FEurope").statusCode());
        assertEquals(409, call("POST", "Sales%2FEurope").statusCode());
        assertTrue(get("/folders").body().contains("\"label\":\"Sales\""));
        assertEquals(get("/folders").body(), get("/folders/%2F").body());
        assertTrue(get("/folders/Sales").body().startsWith("[{\"label\":\"Europe\""));
        assertEquals(400, get("/folders/Nope").statusCode());
        // a%2F%2Fb decodes to a//b, whose middle name is empty.
        HttpResponse<String> empty = get("/folders/a%2F%2Fb");
        assertEquals(500, empty.statusCode());
        assertTrue(empty.body().contains("empty folder name"));
    }

    @Test
    void movesFolders() throws Exception {
        call("POST", "A%2FB%2FC");
        call("POST", "T");
        // The first segment is the folder to move, A/B, and the second its new parent, T; C moves
        // along with B.
        assertEquals(200, call("POST", "A%2FB/T").statusCode());
        assertTrue(get("/folders/T").body().contains("\"label\":\"B\""));
        // %2F as the target moves T/B back to the top level.
        assertEquals(200, call("POST", "T%2FB/%2F").statusCode());
        assertEquals(200, get("/folders/B%2FC").statusCode());
        assertEquals(400, call("POST", "Nope/T").statusCode());
        assertEquals(400, call("POST", "T/Nope").statusCode());
        // Moving B onto itself or onto its own child B/C are both refused.
        for (String target : new String[] {"B", "B%2FC"}) {
            HttpResponse<String> refused = call("POST", "B/" + target);
            assertEquals(500, refused.statusCode());
            assertTrue(refused.body().contains("into itself or below itself"));
        }
    }

    @Test
    void renamesFolder() throws Exception {
        call("POST", "Old");
        assertEquals(200, send("PUT", "/folders/Old", "text/plain", "New").statusCode());
        assertEquals(200, get("/folders/New").statusCode());
        assertEquals(400, get("/folders/Old").statusCode());
    }

    @Test
    void refusesToMoveOrRenameOntoASiblingsName() throws Exception {
        call("POST", "Na%2FX");
        call("POST", "Nb%2FX");
        call("POST", "Nb%2FY");
        HttpResponse<String> moved = call("POST", "Nb%2FX/Na");
        assertEquals(500, moved.statusCode());
        assertTrue(moved.body().contains("already exists"));
        assertEquals(500, send("PUT", "/folders/Nb%2FY", "text/plain", "X").statusCode());
    }

    @Test
    void deletesFolderWithItemsOnlyWhenRecursive() throws Exception {
        call("POST", "D%2FE");
        // The second segment is the recursive flag; D still holds E, so a non-recursive delete is
        // refused.
        assertEquals(400, call("DELETE", "D/false").statusCode());
        assertEquals(200, call("DELETE", "D/true").statusCode());
        assertEquals(400, get("/folders/D").statusCode());
    }
}
