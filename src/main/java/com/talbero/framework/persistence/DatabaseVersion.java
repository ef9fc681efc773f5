package com.talbero.framework.persistence;

/**
 * The version of the connected database, as its JDBC metadata reports it.
 */
public class DatabaseVersion {

	public DatabaseVersion(String inVersion, int inMajorVersion) {
		_version = inVersion;
		_majorVersion = inMajorVersion;
	}

	public String getVersion() {
		return _version;
	}

	public int getMajorVersion() {
		return _majorVersion;
	}

	public String toString() {
		return _version;
	}

	private final String _version;
	private final int _majorVersion;
}
