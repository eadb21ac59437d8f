// Stand-in for the maker's cloud session, which is not available: the signed-in user, handed in by the host.
package com.beltavia.taxcloud.auth.session;

public interface SessionContext {

    String getUserId();
}
