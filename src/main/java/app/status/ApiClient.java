package app.status;

import java.util.Set;

import auth.Account;

/**
 * Declares a connection with scopes, event logging, a count and account access requests.
 */
public interface ApiClient {
   Set getScopes();

   void disconnect();

   void logEvent(String event);

   boolean isConnected();

   int getCount();

   void requestAccess(Account account, Set scopes);
}
