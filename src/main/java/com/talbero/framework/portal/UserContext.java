package com.talbero.framework.portal;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

/**
 * Who a request runs for: the primary key and the id of the user, and the scope the user works in.
 */
public class UserContext implements Serializable {

	public UserContext(Serializable inUserKey, String inUserId, ScopeCoordinates inScopeCoordinate) {
		_userKey = inUserKey;
		_userId = inUserId;
		_scopeCoordinate = inScopeCoordinate;
	}

	public UserContext(Serializable inUserKey, String inUserId) {
		this(inUserKey, inUserId, new ScopeCoordinates());
	}

	/**
	 * @return the primary key of the user's BaseUser row
	 */
	public Serializable getUserKey() {
		return _userKey;
	}

	public String getUserId() {
		return _userId;
	}

	public ScopeCoordinates getScopeCoordinate() {
		return _scopeCoordinate;
	}

	public String toString() {
		return "UserContext[" + _userId + "/" + _userKey + "]";
	}

	private final Serializable _userKey;
	private final String _userId;
	private final ScopeCoordinates _scopeCoordinate;
}
