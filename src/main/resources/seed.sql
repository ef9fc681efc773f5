-- Seed data, applied with the schema. The administrator's password equals its user id ("admin"),
-- stored as its SHA-256 hex digest; it counts as an account already in use (last login set).
INSERT INTO Organization (orgGkey, orgName, orgCode, orgType, orgCity, orgCountryId) VALUES (1, 'Talbero Operations', 'TOPS', 'INTERNAL', 'Oakland', 'US');
INSERT INTO Organization (orgGkey, orgName, orgCode, orgType, orgCity, orgCountryId) VALUES (2, 'Harbor Freight Lines', 'HFL', 'CUSTOMER', 'Rotterdam', 'NL');
INSERT INTO BaseUser (buserGkey, buserUid, buserPassword, buserFirstName, buserLastName, buserActive, buserPrimaryOrg, buserPasswordChanged, buserLastLogin, userLockedStatus, userFailedLoginCount) VALUES (1, 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 'System', 'Administrator', 'Y', 1, NOW(), NOW(), FALSE, 0);
INSERT INTO Privilege (privGkey, privName, privDesc) VALUES (1, 'SECURITY_ADMIN', 'Administer users, roles, organizations and groups');
INSERT INTO Privilege (privGkey, privName, privDesc) VALUES (2, 'SECURITY_VIEW', 'View users, roles, organizations and groups');
INSERT INTO Privilege (privGkey, privName, privDesc) VALUES (3, 'REFERENCE_ADMIN', 'Administer reference data');
INSERT INTO Privilege (privGkey, privName, privDesc) VALUES (4, 'DB_PERFORMANCE', 'View and tune database performance');
INSERT INTO Privilege (privGkey, privName, privDesc) VALUES (5, 'DATA_EXPORT', 'Export entities and lists');
INSERT INTO SecRole (roleGkey, roleSecName, roleDescription) VALUES (1, 'Administrator', 'Full access');
INSERT INTO SecRole (roleGkey, roleSecName, roleDescription) VALUES (2, 'Operator', 'Reference data and exports');
INSERT INTO SecRole (roleGkey, roleSecName, roleDescription) VALUES (3, 'Viewer', 'Read-only access');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (1, '1');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (1, '3');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (1, '4');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (1, '5');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (2, '3');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (2, '5');
INSERT INTO SecRole_rolePrivileges (owner, item) VALUES (3, '2');
INSERT INTO OrgGroup (grpGkey, grpName, grpDescription, grpType) VALUES (1, 'Operations', 'Operations staff', 'INTERNAL');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('US', 'USA', '840', 'United States', 'United States of America', 'ACTIVE');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('NL', 'NLD', '528', 'Netherlands', 'Kingdom of the Netherlands', 'ACTIVE');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('DE', 'DEU', '276', 'Germany', 'Federal Republic of Germany', 'ACTIVE');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('GB', 'GBR', '826', 'United Kingdom', 'United Kingdom of Great Britain and Northern Ireland', 'ACTIVE');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('SG', 'SGP', '702', 'Singapore', 'Republic of Singapore', 'ACTIVE');
INSERT INTO RefCountry (cntryCode, cntryAlpha3Code, cntryNum3Code, cntryName, cntryOfficialName, cntryLifeCycleState) VALUES ('CN', 'CHN', '156', 'China', 'People''s Republic of China', 'ACTIVE');
INSERT INTO SimpleSavedQuery (sqGkey, sqName, sqEntityName, sqOrderings) VALUES (1, 'Users by last name', 'BaseUser', 'buserLastName asc');
