package com.talbero.security.presentation;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.security.authentication.IAuthenticationResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a session keeps about its user: the user context once authenticated, and the user's recent queries,
 * each under the key that requests pass around.
 */
public class UserCache implements UserInfoBase, Serializable {

	/**
	 * Keeps the user context of the authentication response; the user counts as logged in only when the
	 * response authenticated him (an expired password still gives the context the password change needs).
	 */
	public void initializeCache(String inUserId, IAuthenticationResponse inResponse) {
		_userContext = inResponse.getUserContext();
		_loggedIn = inResponse.isAuthenticated();
	}

	public boolean isLoggedIn() {
		return _loggedIn;
	}

	public UserContext getUserContext() {
		return _userContext;
	}

	/**
	 * Keeps the query (null too) as the most recent one; the oldest is dropped beyond MAX_RECENT_QUERIES.
	 *
	 * @return the key of the query
	 */
	public synchronized String addToRecentQueries(DataQuery inQuery) {
		String key = "q" + (++_queryCount);
		_recentQueries.put(key, inQuery);
		return key;
	}

	/**
	 * @return the query kept under the key, or null
	 */
	public synchronized DataQuery getQuery(String inQueryKey) {
		return inQueryKey == null ? null : _recentQueries.get(inQueryKey);
	}

	/**
	 * Forgets the user and the queries.
	 */
	public synchronized void logout() {
		_loggedIn = false;
		_userContext = null;
		_recentQueries.clear();
	}

	public static final int MAX_RECENT_QUERIES = 20;
	private boolean _loggedIn;
	private UserContext _userContext;
	private int _queryCount;
	private final Map<String, DataQuery> _recentQueries = new LinkedHashMap<String, DataQuery>() {
		protected boolean removeEldestEntry(Map.Entry<String, DataQuery> inEldest) {
			return size() > MAX_RECENT_QUERIES;
		}
	};
}
