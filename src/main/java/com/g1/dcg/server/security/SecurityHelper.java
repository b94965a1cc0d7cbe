package com.g1.dcg.server.security;

/**
 * Tells who is signed in on the current request. The sign-in filter records the outcome for the
 * request's thread before any service method runs.
 */
public final class SecurityHelper {
    private static final SecurityHelper INSTANCE = new SecurityHelper();

    private final ThreadLocal<String> username = new ThreadLocal<>();
    private final ThreadLocal<String> failure = new ThreadLocal<>();

    private SecurityHelper() {
    }

    public static SecurityHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Records the outcome of signing in for this thread's request.
     *
     * @param name    the accepted user name, or null when nobody is signed in
     * @param failure why the credentials were refused, or null when they were not
     */
    public void setLoggedInUsername(String name, String failure) {
        this.username.set(name);
        this.failure.set(failure);
    }

    /**
     * @return the signed-in user name, or null when the request carried no credentials
     * @throws AuthenticationException when the request carried credentials that were refused
     */
    public String getLoggedInUsername() throws AuthenticationException {
        if (failure.get() != null) {
            throw new AuthenticationException(failure.get());
        }
        return username.get();
    }
}
