#!/usr/bin/env bash
# Database stand-in: the Xcenter database (datasource Local) and the Xadmin database (datasource
# XcenterAdmin) of a real install (Oracle / SQL Server) are not to be had here. This script runs a
# PostgreSQL server from Debian's packages in their place, on 127.0.0.1:55432, and (re)loads the
# schemas beside it: xcenter.sql into database xcenter, xadmin.sql into database xadmin.
# It installs PostgreSQL when it is missing; running it again reloads the schemas.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=55432
data=/var/tmp/autopopl-pg

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
bin=$(dirname "$(ls -d /usr/lib/postgresql/*/bin/initdb | sort -V | tail -n 1)")
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if [ ! -s "$data/PG_VERSION" ]; then
  mkdir -p "$data"
  [ "$(id -u)" = 0 ] && chown postgres "$data"
  as_pg "$bin/initdb" -D "$data" -U postgres --auth=trust >/dev/null
fi
if ! as_pg "$bin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
  as_pg "$bin/pg_ctl" -D "$data" -l "$data/server.log" -w \
    -o "-p $port -c listen_addresses=127.0.0.1 -k /tmp" start >/dev/null
fi

export PGOPTIONS="-c client_min_messages=warning"
psql=("$bin/psql" -q -h 127.0.0.1 -p "$port" -U postgres -v ON_ERROR_STOP=1)
"${psql[@]}" -d postgres -tc "SELECT 1 FROM pg_roles WHERE rolname = 'autopopl'" | grep -q 1 ||
  "${psql[@]}" -d postgres -c "CREATE ROLE autopopl LOGIN PASSWORD 'autopopl'"
for db in xcenter xadmin; do
  "${psql[@]}" -d postgres -tc "SELECT 1 FROM pg_database WHERE datname = '$db'" | grep -q 1 ||
    "${psql[@]}" -d postgres -c "CREATE DATABASE $db OWNER autopopl"
  "${psql[@]}" -U autopopl -d "$db" -f "$here/$db.sql"
done
echo "PostgreSQL stand-in ready on 127.0.0.1:$port (databases xcenter, xadmin)"
