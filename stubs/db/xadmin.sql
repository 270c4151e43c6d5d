-- Xadmin database of the PostgreSQL stand-in (datasource XcenterAdmin): the tables and columns that
-- PersistenceMgr's xadmindb-insert.sql names.
CREATE OR REPLACE FUNCTION GETUTCDATE() RETURNS timestamp LANGUAGE sql AS $$ SELECT now() AT TIME ZONE 'UTC' $$;

DROP TABLE IF EXISTS CFG_BROADCASTER, CFG_BROADCASTER_MODS, CFG_BROADCASTER_FILTERS, CFG_INTEGRATION,
  CFG_INTEGRATION_P, cfg_system_setting;

CREATE TABLE CFG_BROADCASTER (
  organization_id bigint NOT NULL,
  service_id varchar(60) NOT NULL,
  type varchar(30),
  endpoint_url varchar(254),
  enabled smallint,
  user_name varchar(254),
  password varchar(254),
  auth_mode varchar(30),
  retry_sleep_millis integer,
  batch_size integer,
  polling_int_millis integer,
  thread_count integer,
  connect_timeout integer,
  request_timeout integer,
  use_compression_flag smallint,
  relate_org_code varchar(30),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, service_id));

CREATE TABLE CFG_BROADCASTER_MODS (
  organization_id bigint NOT NULL,
  service_id varchar(60) NOT NULL,
  option_id bigint NOT NULL,
  PRIMARY KEY (organization_id, service_id, option_id));

CREATE TABLE CFG_BROADCASTER_FILTERS (
  organization_id bigint NOT NULL,
  service_id varchar(60) NOT NULL,
  trans_type_to_filter varchar(30) NOT NULL,
  PRIMARY KEY (organization_id, service_id, trans_type_to_filter));

CREATE TABLE CFG_INTEGRATION (
  organization_id bigint NOT NULL,
  integration_system varchar(60) NOT NULL,
  implementation_type varchar(30) NOT NULL,
  integration_type varchar(30) NOT NULL,
  status varchar(30),
  pause_integration_flag smallint,
  auth_mode varchar(30),
  user_name varchar(254),
  password varchar(254),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, integration_system, implementation_type, integration_type));

CREATE TABLE CFG_INTEGRATION_P (
  organization_id bigint NOT NULL,
  integration_system varchar(60) NOT NULL,
  integration_type varchar(30) NOT NULL,
  implementation_type varchar(30) NOT NULL,
  property_code varchar(60) NOT NULL,
  type varchar(30),
  string_value varchar(4000),
  date_value timestamp,
  decimal_value decimal(17, 6),
  create_user_id varchar(256),
  create_date timestamp,
  PRIMARY KEY (organization_id, integration_system, integration_type, implementation_type, property_code));

CREATE TABLE cfg_system_setting (
  config_id varchar(60) NOT NULL PRIMARY KEY,
  config_value varchar(254),
  update_user_id varchar(256),
  update_date timestamp);
