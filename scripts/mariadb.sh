#!/bin/sh
# Installs (if missing) and starts the MariaDB server of this machine, then creates the
# application's database and user (settings: src/main/resources/database.properties).
# Idempotent; runs as root, needs no systemd.
set -e
DB_NAME=${DB_NAME:-talbero}
DB_USER=${DB_USER:-talbero}
DB_PASSWORD=${DB_PASSWORD:-talbero}

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1 \
   && [ ! -x /usr/sbin/mariadbd ] && [ ! -x /usr/sbin/mysqld ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld 2>/dev/null || true
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null 2>&1 \
      || mysql_install_db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  if command -v mysqld_safe >/dev/null 2>&1; then
    nohup mysqld_safe --user=mysql >/dev/null 2>&1 &
  else
    nohup /usr/sbin/mariadbd --user=mysql >/var/log/mariadbd.log 2>&1 &
  fi
  i=0
  until mysqladmin ping --silent >/dev/null 2>&1; do
    i=$((i + 1))
    if [ $i -gt 60 ]; then echo "MariaDB did not start" >&2; exit 1; fi
    sleep 1
  done
fi

mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
-- the database-performance screens read the slow log and sessions and switch the slow log on and off
GRANT PROCESS, RELOAD, SUPER ON *.* TO '$DB_USER'@'localhost';
GRANT PROCESS, RELOAD, SUPER ON *.* TO '$DB_USER'@'127.0.0.1';
GRANT SELECT ON mysql.* TO '$DB_USER'@'localhost';
GRANT SELECT ON mysql.* TO '$DB_USER'@'127.0.0.1';
-- flushing the slow log empties its table
GRANT DROP ON mysql.slow_log TO '$DB_USER'@'localhost';
GRANT DROP ON mysql.slow_log TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready: database $DB_NAME, user $DB_USER"
