-- Xcenter database of the PostgreSQL stand-in (datasource Local): the tables and columns that the
-- AutoPopulator reads and that PersistenceMgr's xcenterdb-insert.sql names, with example rows.
CREATE OR REPLACE FUNCTION GETUTCDATE() RETURNS timestamp LANGUAGE sql AS $$ SELECT now() AT TIME ZONE 'UTC' $$;

DROP TABLE IF EXISTS loc_org_hierarchy, COM_EXTERNAL_SYSTEM_MAP, COM_BROADCASTER_OPTIONS,
  itm_merch_hierarchy_levels, com_translations;

CREATE TABLE loc_org_hierarchy (
  organization_id bigint NOT NULL,
  org_code varchar(30) NOT NULL,
  org_value varchar(60) NOT NULL,
  PRIMARY KEY (organization_id, org_code, org_value));

CREATE TABLE COM_EXTERNAL_SYSTEM_MAP (
  organization_id bigint NOT NULL,
  system_id varchar(30) NOT NULL,
  system_cd varchar(60) NOT NULL,
  PRIMARY KEY (organization_id, system_id));

CREATE TABLE COM_BROADCASTER_OPTIONS (
  organization_id bigint NOT NULL,
  option_id bigint NOT NULL,
  xpath varchar(254),
  translation_key varchar(150),
  default_translation varchar(254),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, option_id));

CREATE TABLE itm_merch_hierarchy_levels (
  organization_id bigint NOT NULL,
  level_id bigint NOT NULL,
  level_code varchar(30),
  description varchar(254),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, level_id));

CREATE TABLE com_translations (
  organization_id bigint NOT NULL,
  locale varchar(30) NOT NULL,
  translation_key varchar(150) NOT NULL,
  translation varchar(4000),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, locale, translation_key));

INSERT INTO loc_org_hierarchy (organization_id, org_code, org_value) VALUES
  (1, '*', '*'), (2, '*', '*'), (1, 'STORE', '101');

INSERT INTO COM_EXTERNAL_SYSTEM_MAP (organization_id, system_id, system_cd) VALUES
  (1, 'ORCE', 'ORCE_ORG1'), (2, 'ORCE', 'ORCE_ORG2'), (1, 'OROB', 'OROB_ORG1');
