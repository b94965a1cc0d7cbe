package com.pb.spectrum.platform.server.config.rest.managers.account;

import com.g1.cdq.util.security.ColumnEncryptor;
import com.g1.dcg.server.security.AccountPasswordValidationError;
import com.g1.dcg.server.security.AuthenticationException;
import com.g1.dcg.server.security.SecurityHelper;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.security.SystemMethod;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountAlreadyExistsException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.account.AccountNotFoundException;
import com.pb.spectrum.platform.server.config.core.account.AccountPasswordPolicyViolationException;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountPasswordPolicyEntity;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.SidDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebUserAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.springframework.security.access.AccessDeniedException;

/**
 * The Account Configuration contains all of the REST methods to manipulate
 * users for the w2 webapplication.
 */
@Path("/accounts")
public class AccountConfiguration {

    /**
     * The two managers and the policy entity come in through setters. They are used without null
     * checks, so all three must be set before any request method runs.
     */
    private AccountConfigurationManager accountConfigurationManager;
    private AclConfigurationManager aclConfigurationManager;
    private static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Cookie name shared by login, which sets it, and logout, which expires it; both must keep the
     * same name and Path for the browser to treat them as one cookie.
     */
    private static final String LOGIN_SESSION_KEY = "pb.spectrum.sessionKey";
    private AccountPasswordPolicyEntity accountPasswordPolicyEntity; 

    /**
     * Setter method for the AccountConfigurationManger instance
     * 
     * @param accountConfigurationManager
     *            an instance of the AccountConfigurationManager
     */
    public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
    }

    /**
     * Setter method for the AclConfigurationManger instance
     * 
     * @param aclConfigurationManager
     *            the ACLConfigurationManager instance
     */
    public void setAclConfigurationManager(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }
    
    
    /**
     * setter method for accountPasswordPolicyEntity.
     * 
     * @param accountPasswordPolicyEntity accountPasswordPolicyEntity
     */
    public void setAccountPasswordPolicyEntity(AccountPasswordPolicyEntity accountPasswordPolicyEntity) {
		this.accountPasswordPolicyEntity = accountPasswordPolicyEntity;
	}

	/**
     * Authenticates if there is an account associated with the header
     * authentication.
     * 
     * @param headers
     *            HTTP headers
     * @return a User instance if it is authenticated, else an UNAUTHORIZED
     *         response
     * @deprecated use login, which returns a session key cookie instead of
     *             the authorization header
     */
    @Deprecated
    @GET
    @Path("/authenticate")
    @Produces(MediaType.APPLICATION_JSON)
    public User authenticate(@Context HttpHeaders headers) {

        try {
            String username = SecurityHelper.getInstance().getLoggedInUsername();

            // A null user name means no one is logged in, which is answered with 401.
            if (username == null) {
                throw new WebApplicationException(Response.Status.UNAUTHORIZED);
            }

            // grab the username associated with the account
            UserAccount userAccount = getAccount(username);
            User user = new User();
            user.setUsername(userAccount.getName());
            user.setHeaderName(AUTHORIZATION_HEADER);

            String token = headers.getHeaderString(AUTHORIZATION_HEADER);

            user.setToken(token);

            return user;
        } catch (AuthenticationException e) {
            // An authentication failure maps to 401; any other account failure from the lookup
            // maps to 500.
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        } catch (AccountConfigurationException e) {
            throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
        }
    }
    /**
     * Authenticates if there is an account associated with the header
     * authentication.
     * 
     * @param authorizationToken
     *            Authorization header
     * @return an UNAUTHORIZED response if there is not an associated account or
     *         a set cookie header containing a session key.
     */
    @POST
    @Path("/login")
    public Response login(@HeaderParam("Authorization") String authorizationToken) {

        // Each call makes a new random UUID for the cookie value, and this method does not record
        // it anywhere. Path=/ makes the browser send it on every path of the host.
        final String sessionTokenFake = LOGIN_SESSION_KEY + "=" + UUID.randomUUID() + "; Path=/;";

        try {
            String username = SecurityHelper.getInstance().getLoggedInUsername();

            if (username == null) {
                throw new WebApplicationException(Response.Status.UNAUTHORIZED);
            }
            return Response.ok()
                    .header("Set-Cookie", sessionTokenFake)
                    .build();

        } catch (AuthenticationException e) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        } catch (WebApplicationException e) {
            // The 401 for a missing user above keeps its status instead of becoming a 500 below.
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * Return expired cookie to logout.
     * @return return expired cookie as string to logout
     */
    @POST
    @Path("/logout")
    public Response logout() {
        // An Expires date in 1970 makes the browser drop the cookie at once. The name and Path=/
        // must match the cookie that login sets, or the browser keeps both.
        final String sessionTokenFake = LOGIN_SESSION_KEY + "="
                + "deleted;"
                + " Expires=Thu, 01-Jan-1970 00:00:01 GMT;"
                + " Path=/;" + " ";

        try {
            return Response.ok()
                    .header("Set-Cookie", sessionTokenFake)
                    .build();

        } catch (Exception e) {
            throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Retrieves all of the UserAccounts associated with this webapplication.
     * 
     * @return A list of user accounts
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<UserAccount> listUsers() {
        try {
            return accountConfigurationManager.getAccounts();
        } catch (final AccountConfigurationException e) {
            // In these handlers, an AccountConfigurationException becomes a 500 response whose
            // plain-text body is the exception message.
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Retrieves the email of an account.
     * 
     * @param username
     *            the username of the account.
     * @return the email of the associated account.
     */
    @GET
    @Path("/{username}/email")
    @Produces(MediaType.TEXT_PLAIN)
    public String getUserEmail(@PathParam("username") String username) {
        try {
            final UserAccount account = accountConfigurationManager.getAccount(username);
            return account.getEmailAddress();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
    
    /**
     * Retrieves the description of an account.
     * 
     * @param username
     *            the username of the account.
     * @return the description of the associated account.
     */
    @GET
    @Path("/{username}/description")
    @Produces(MediaType.TEXT_PLAIN)
    public String getUserDescription(@PathParam("username") String username) {
        try {
            final UserAccount account = accountConfigurationManager.getAccount(username);
            return account.getDescription();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Retrieves the enabled status of an account.
     * 
     * @param username
     *            the username of the account.
     * @return true for enabled, false for not.
     */
    @GET
    @Path("/{username}/enabled")
    @Produces(MediaType.TEXT_PLAIN)
    public boolean isUserEnabled(@PathParam("username") String username) {
        try {
            final UserAccount account = accountConfigurationManager.getAccount(username);

            return account.isEnabled();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Creates a new account.
     * 
     * @param user
     *            the UserAccount instance to create
     * @return an ok response is it was successful, a conflict if an account
     *         already exists
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createUser(UserAccount user) {
        // Every requested role must be a SID name known to the ACL manager. One unknown role
        // rejects the whole request with 400 before anything is stored, and a null role set skips
        // the check.
        try {
            final Set<String> newRoles = user.getRoles();
            final Collection<String> availableRoles = getAvailableRoles();
            if (newRoles != null) {
                for (final String role : newRoles) {
                    if (!availableRoles.contains(role)) {
                        return Response.status(Status.BAD_REQUEST).build();
                    }
                }
                accountConfigurationManager.addAccount(user);
            } else {
                accountConfigurationManager.addAccount(user);
            }
            return Response.ok().build();
        } catch (final AccountAlreadyExistsException e) {
            // An existing account maps to 409 Conflict instead of the generic 500.
            return Response.status(Status.CONFLICT).build();
        } catch (final AccountPasswordPolicyViolationException ax) {
        	 // A non-null password shorter than the policy minimum gets 406 with a one-item error
        	 // list whose first value is the minimum as text, for example "8". Any other policy
        	 // violation gets 406 with the policy's error message as JSON.
        	 if (user.getPassword() != null && user.getPassword().length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()) {
        		 List<AccountPasswordValidationError> error = new ArrayList<AccountPasswordValidationError>();
         		 error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "", "PASSWORD_VALIDATION_LENGTH_ERROR", "The password does not meet the minimum length requirement."));
        		 return Response.status(Status.NOT_ACCEPTABLE).entity(error).build();
        	 } else {
                 return Response.status(Status.NOT_ACCEPTABLE).entity(accountPasswordPolicyEntity.getErrorMessageWithoutRegex()).type(MediaType.APPLICATION_JSON)
                         .build();
        	 }
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Deletes an account.
     * 
     * @param username
     *            the username of the account to delete
     * @return OK response if deleted, NOT_FOUND if doesn't exist
     */
    @DELETE
    @Path("/{username}")
    public Response deleteUser(@PathParam("username") String username) {
        // A missing account maps to 404 and a Spring Security access denial maps to 403. Other
        // account failures are wrapped with only their message and no explicit status.
        try {
            accountConfigurationManager.removeAccount(username);
            return Response.ok().build();
        } catch (final AccountNotFoundException e) {
            throw new WebApplicationException(Status.NOT_FOUND);
        } catch (AccountConfigurationException e) {
            throw new WebApplicationException(e.getMessage());
        } catch (AccessDeniedException e) {
            throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
        }
    }

    /**
     * Updates an existing account.
     * 
     * @param username
     *            the given username to update.
     * @param userAccount
     *            the user account instance.
     * @return success if it's acceptable, NOT_FOUND if account not found
     */
    @PUT
    @Path("/{username}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateUser(@PathParam("username") String username, UserAccount userAccount) {
        try {
            // Reads the stored account with false as the second argument. A missing account ends
            // in the 404 branch below.
            UserAccount oldUserAccount = accountConfigurationManager.getAccount(username, false);
            final ColumnEncryptor columnEncryptor = ColumnEncryptor.getInstance();
            // The account handed to updateAccount carries the encrypted password. It is decrypted
            // again only for the changePassword call further down.
            userAccount.setPassword(columnEncryptor.encrypt(userAccount.getPassword()));
            // The request body need not carry the password history. A non-empty history on the
            // stored account is copied onto the incoming one, so the updated account carries it.
            if (oldUserAccount.getPreviousPasswordSet() != null && !oldUserAccount.getPreviousPasswordSet().isEmpty()) {
            	userAccount.setPreviousPasswordSet(oldUserAccount.getPreviousPasswordSet());
			}
            // The role check runs before anything is written, so an unknown role returns 400 and
            // leaves the stored account unchanged.
            final Set<String> newRoles = userAccount.getRoles();
            final Collection<String> availableRoles = getAvailableRoles();
            if (newRoles != null) {
                for (final String role : newRoles) {
                    if (!availableRoles.contains(role)) {
                        return Response.status(Status.BAD_REQUEST).build();
                    }
                }
            }
            // changePassword runs before updateAccount, so a policy violation returns 406 before any
            // other field is written. The password is changed only when the request carried a
            // non-blank one, and updateAccount then stores the history that the change extended.
            if (userAccount.getPassword() != null && !userAccount.getPassword().trim().isEmpty()) {
            	accountConfigurationManager.changePassword(username, columnEncryptor.decrypt(userAccount.getPassword()));
            	userAccount.setPreviousPasswordSet(accountConfigurationManager.getAccount(username, false).getPreviousPasswordSet());
            }
            accountConfigurationManager.updateAccount(userAccount);
            return Response.ok().build();
        } catch (final AccountNotFoundException e) {
            return Response.status(Status.NOT_FOUND).build();
        }catch (final AccountPasswordPolicyViolationException axe) {
        	// Every policy branch answers 406: a length error list, a previous-password error
        	// list, or the policy message as JSON. The password was encrypted above, so its length
        	// is measured on the decrypted text the request sent.
        	if (ColumnEncryptor.getInstance().decrypt(userAccount.getPassword()).length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()) {
        		List<AccountPasswordValidationError> error = new ArrayList<AccountPasswordValidationError>();
        		error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "", "PASSWORD_VALIDATION_LENGTH_ERROR", "The password does not meet the minimum length requirement."));
        		return Response.status(Status.NOT_ACCEPTABLE).entity(error).build();
        	} else  if (axe.getMessage().equals("Can not match with previous password")) {
        		List<AccountPasswordValidationError> error = new ArrayList<AccountPasswordValidationError>();
        		error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "", "PASSWORD_VALIDATION_PREVIOUS_PASSWORD_MATCH_ERROR", "Can't match with previous passwords."));
        		return Response.status(Status.NOT_ACCEPTABLE).entity(error).build();
        	} else {
        		return Response.status(Status.NOT_ACCEPTABLE).entity(accountPasswordPolicyEntity.getErrorMessageWithoutRegex()).type(MediaType.APPLICATION_JSON).build();
        	}
        }  catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Sets the given account's password
     * 
     * @param username
     *            the given account username
     * @param pwd
     *            the password
     * @return OK response on valid set, NOT_FOUND if account was not found
     */
    @PUT
    @Path("/{username}/password")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response setUserPassword(@PathParam("username") String username, String pwd) {
        // Only a missing account inside changePassword maps to 404 here.
        try {
            try {
                accountConfigurationManager.changePassword(username, pwd);
            } catch (AccountNotFoundException nfe) {
                return Response.status(Status.NOT_FOUND).build();
            }
            return Response.ok().build();
        } catch (final AccountPasswordPolicyViolationException axe) {
        	// A too-short password gets 406 with just the minimum length as a bare string, unlike
        	// the one-item list that createUser and updateUser return.
        	if (pwd.length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()) {
        		return Response.status(Status.NOT_ACCEPTABLE).entity(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "").build();
        	} else  if (axe.getMessage().equals("Can not match with previous password")) {
        		List<AccountPasswordValidationError> error = new ArrayList<AccountPasswordValidationError>();
        		error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "", "PASSWORD_VALIDATION_PREVIOUS_PASSWORD_MATCH_ERROR", "Can't match with previous passwords."));
        		return Response.status(Status.NOT_ACCEPTABLE).entity(error).build();
        	} else {
        		return Response.status(Status.NOT_ACCEPTABLE).entity(accountPasswordPolicyEntity.getErrorMessageWithoutRegex()).type(MediaType.APPLICATION_JSON).build();
        	}
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Set the email address value for the account.
     * 
     * @param username
     *            the given account username
     * @param email
     *            the email value
     * @return the OK response if valid, NOT_FOUND if account is invalid
     */
    @PUT
    @Path("/{username}/email")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response setUserEmail(@PathParam("username") String username, String email) {

        try {
            UserAccount userAccount;

            try {
                userAccount = accountConfigurationManager.getAccount(username);
            } catch (AccountNotFoundException nfe) {
                return Response.status(Status.NOT_FOUND).build();
            }

            // The account is written only when the value differs, so sending the same email twice
            // causes a single update.
            if (!email.equals(userAccount.getEmailAddress())) {
                userAccount.setEmailAddress(email);
                accountConfigurationManager.updateAccount(userAccount);
            }
            return Response.ok().build();

        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
    
    
    /**
     * Set the description value for the account.
     * 
     * @param username
     *            the given account username
     * @param desc
     *            the description value
     * @return the OK response if valid, NOT_FOUND if account is invalid
     */
    @PUT
    @Path("/{username}/description")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response setUserDescription(@PathParam("username") String username, String desc) {

        try {
            UserAccount userAccount;

            try {
                userAccount = accountConfigurationManager.getAccount(username);
            } catch (AccountNotFoundException nfe) {
                return Response.status(Status.NOT_FOUND).build();
            }

            // The account is written only when the description differs from the stored one.
            if (!desc.equals(userAccount.getDescription())) {
                userAccount.setDescription(desc);
                accountConfigurationManager.updateAccount(userAccount);
            }
            return Response.ok().build();

        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
    

    /**
     * Set the enabled value for the account.
     * 
     * @param username
     *            the given account username
     * @param enabled
     *            true for enabled, false otherwise
     * @return the OK response if valid, NOT_FOUND if account is invalid
     */
    @PUT
    @Path("/{username}/enabled")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response setUserEnabled(@PathParam("username") String username, boolean enabled) {
        try {
            UserAccount userAccount;

            try {
                userAccount = accountConfigurationManager.getAccount(username);
            } catch (AccountNotFoundException nfe) {
                return Response.status(Status.NOT_FOUND).build();
            }

            // The account is written only when the flag actually changes.
            if (userAccount.isEnabled() != enabled) {
                userAccount.setEnabled(enabled);
                accountConfigurationManager.updateAccount(userAccount);
            }
            return Response.ok().build();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Grants the role to the user.
     * 
     * @param username
     *            the given account username
     * @param newRoles
     *            a comma separated list of roles
     * @return the OK response if valid, or BAD_REQUEST if a role is unknown
     */
    @PUT
    @Path("/{username}/roles")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response grantUserRole(@PathParam("username") String username, String newRoles) {
        // Splits on commas without trimming, so "a,b" gives two names while "a, b" gives "a" and "
        // b". Each name must match a known role exactly.
        try {
            final UserAccount userAccount = accountConfigurationManager.getAccount(username);
            final Collection<String> availableRoles = getAvailableRoles();
            Set<String> existRoles = userAccount.getRoles();

            // A null role set is replaced by a new set attached to the account, so the additions
            // below land on the account itself.
            if (existRoles == null) {
                existRoles = new HashSet<String>();
                userAccount.setRoles(existRoles);
            }

            final String[] newRoleList = newRoles.split(",");

            if (newRoleList.length > 0) {
                for (final String newRole : newRoleList) {
                    // An unknown name returns 400 before updateAccount runs. Names added earlier
                    // in the loop are then only in memory and are not stored.
                    if (availableRoles.contains(newRole)) {
                        existRoles.add(newRole);
                    } else {
                        return Response.status(Status.BAD_REQUEST).build();
                    }
                }
            }
            accountConfigurationManager.updateAccount(userAccount);
            return Response.ok().build();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Revokes the roles from a given user.
     * 
     * @param username
     *            the given account username
     * @param deleteRoles
     *            a comma separated list of roles
     * @return the OK response if valid, NOT_FOUND if the account is missing,
     *         or BAD_REQUEST if a role is unknown
     */
    @DELETE
    @Path("/{username}/roles/{role}")
    public Response revokeUserRole(@PathParam("username") String username,
            @PathParam("role") String deleteRoles) {
        // A missing account maps to 404. Names are split on commas without trimming.
        try {
            UserAccount userAccount;

            try {
                userAccount = accountConfigurationManager.getAccount(username);
            } catch (AccountNotFoundException nfe) {
                return Response.status(Status.NOT_FOUND).build();
            }

            final Set<String> existRoles = userAccount.getRoles();
            final String[] deleteRoleList = deleteRoles.split(",");
            final Collection<String> availableRoles = getAvailableRoles();

            // A name is rejected only if it is neither a known role nor held by the user, so a
            // role that has left the ACL list can still be revoked. All names are checked before
            // any is removed, and removing a role the user lacks does nothing. With a null role
            // set both loops are skipped, but updateAccount still runs.
            if (existRoles != null && deleteRoleList != null && deleteRoleList.length > 0) {
                for (final String deleteRole : deleteRoleList) {
                    if (!availableRoles.contains(deleteRole) && !existRoles.contains(deleteRole)) {
                        return Response.status(Status.BAD_REQUEST).build();
                    }
                }

                for (final String deleteRole : deleteRoleList) {
                    existRoles.remove(deleteRole);
                }
            }

            accountConfigurationManager.updateAccount(userAccount);
            return Response.ok().build();
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Retrieves a user and its associated information from the w2 app.
     * 
     * @param username
     *            the given UserAccount's username.
     * @return the WebUserAccount instance containing the information about the
     *         user
     */
    @GET
    @Path("/{username}")
    @Produces(MediaType.APPLICATION_JSON)
    public WebUserAccount getUser(@PathParam("username") String username) {
        try {
            final UserAccount account = accountConfigurationManager.getAccount(username);
            final Collection<String> roles = getAvailableRoles();

            return new WebUserAccount(account, roles);
        } catch (final AccountConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @SystemMethod
    private UserAccount getAccount(String username) throws AccountConfigurationException {
        return accountConfigurationManager.getAccount(username);
    }

    /**
     * Role names are the SID names from the ACL manager, read fresh on every call. They are kept
     * in a list, so each contains check scans it linearly.
     */
    private Collection<String> getAvailableRoles() {
        Collection<SidDescriptor> descriptors = aclConfigurationManager.listSids(false);

        Collection<String> roles = new ArrayList<String>();
        for (SidDescriptor descriptor : descriptors) {
            roles.add(descriptor.getId().getSidName());
        }

        return roles;
    }
}
