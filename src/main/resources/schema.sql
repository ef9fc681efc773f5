-- Schema of the entity store: one table per entity name, one column per field id, generated numeric primary key.
-- A multi-valued field is a table named <entity>_<field> holding (owner, item) rows.
-- Applied at start when the tables are missing.
CREATE TABLE Organization (
  orgGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  orgName VARCHAR(100) NOT NULL,
  orgCode VARCHAR(20),
  orgType VARCHAR(40) NOT NULL,
  orgTel VARCHAR(40),
  orgFax VARCHAR(40),
  orgContact VARCHAR(100),
  orgTitle VARCHAR(100),
  orgAddressLine1 VARCHAR(100),
  orgAddressLine2 VARCHAR(100),
  orgDescription VARCHAR(255),
  orgCountryId VARCHAR(3),
  orgCity VARCHAR(60),
  orgState VARCHAR(60),
  orgMailCode VARCHAR(20),
  orgTimeZone VARCHAR(60)
) ENGINE=InnoDB;

CREATE TABLE BaseUser (
  buserGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  buserUid VARCHAR(60) NOT NULL,
  buserPassword VARCHAR(64),
  buserFirstName VARCHAR(60),
  buserLastName VARCHAR(60),
  buserEMail VARCHAR(100),
  buserTelephone VARCHAR(40),
  buserActive CHAR(1),
  buserPrimaryOrg BIGINT,
  buserPasswordChanged DATETIME,
  buserPasswordHistory VARCHAR(2000),
  buserLastLogin DATETIME,
  userLockedStatus BOOLEAN,
  userFailedLoginCount INT,
  userLastFailedLogin DATETIME,
  CONSTRAINT BaseUser_buserUid UNIQUE (buserUid),
  CONSTRAINT BaseUser_buserPrimaryOrg FOREIGN KEY (buserPrimaryOrg) REFERENCES Organization (orgGkey)
) ENGINE=InnoDB;

CREATE TABLE SecRole (
  roleGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  roleSecName VARCHAR(60) NOT NULL,
  roleDescription VARCHAR(255),
  CONSTRAINT SecRole_roleSecName UNIQUE (roleSecName)
) ENGINE=InnoDB;

CREATE TABLE Privilege (
  privGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  privName VARCHAR(60) NOT NULL,
  privDesc VARCHAR(255),
  CONSTRAINT Privilege_privName UNIQUE (privName)
) ENGINE=InnoDB;

CREATE TABLE SecRole_rolePrivileges (
  owner BIGINT NOT NULL,
  item VARCHAR(60) NOT NULL,
  PRIMARY KEY (owner, item),
  CONSTRAINT SecRole_rolePrivileges_owner FOREIGN KEY (owner) REFERENCES SecRole (roleGkey) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE OrgGroup (
  grpGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  grpName VARCHAR(60) NOT NULL,
  grpDescription VARCHAR(255),
  grpType VARCHAR(40),
  CONSTRAINT OrgGroup_grpName UNIQUE (grpName)
) ENGINE=InnoDB;

CREATE TABLE RefCountry (
  cntryGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  cntryCode CHAR(2) NOT NULL,
  cntryAlpha3Code CHAR(3),
  cntryNum3Code CHAR(3),
  cntryName VARCHAR(100) NOT NULL,
  cntryOfficialName VARCHAR(200),
  cntryLifeCycleState VARCHAR(20),
  CONSTRAINT RefCountry_cntryCode UNIQUE (cntryCode)
) ENGINE=InnoDB;

CREATE TABLE SimpleSavedQuery (
  sqGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  sqName VARCHAR(100),
  sqEntityName VARCHAR(60) NOT NULL,
  sqFields VARCHAR(2000),
  sqOrderings VARCHAR(2000),
  sqMaxResults INT
) ENGINE=InnoDB;

CREATE TABLE GadgetDefaults (
  gadgetDefaultsGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  gadgetName VARCHAR(100) NOT NULL,
  gadgetPropertyValueMap TEXT
) ENGINE=InnoDB;

CREATE TABLE Gadget (
  gadgetGkey BIGINT AUTO_INCREMENT PRIMARY KEY,
  gadgetId VARCHAR(100),
  gadgetDashboard BIGINT,
  gadgetPropertyValueMap TEXT,
  gadgetWndProperties TEXT,
  gadgetSource TEXT
) ENGINE=InnoDB;
