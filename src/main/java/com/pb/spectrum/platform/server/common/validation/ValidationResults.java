package com.pb.spectrum.platform.server.common.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a validation; valid when there are none.
 */
public class ValidationResults {
    private final List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public boolean isValid() {
        return messages.isEmpty();
    }
}
