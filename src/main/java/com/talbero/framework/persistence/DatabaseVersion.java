package com.talbero.framework.persistence;

/**
 * The version of the connected database, as its JDBC metadata reports it.
 */
public class DatabaseVersion {

	public DatabaseVersion(String inVersion) {
		_version = inVersion;
	}

	public String getVersion() {
		return _version;
	}

	public String toString() {
		return _version;
	}

	private final String _version;
}
