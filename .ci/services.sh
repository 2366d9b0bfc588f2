#!/usr/bin/env bash
# Installs and starts the hosts the tests talk to, on this machine only (README: "Test hosts"):
#   MariaDB on 127.0.0.1:3307, monitoring user jptest/jptest (PROCESS, SELECT, SHOW VIEW),
#     schema jptest where jptest may write (the tests' own queries);
#   sshd on 127.0.0.1:2222, user jptest/jptest, PEM RSA key $JP_TEST_DIR/id_rsa.
# Prints the environment the tests read; source its output: eval "$(bash .ci/services.sh)".
set -e
D=${JP_TEST_DIR:-/tmp/jptest}
need=()
command -v mariadbd >/dev/null || need+=(mariadb-server)
command -v sshd >/dev/null || [ -x /usr/sbin/sshd ] || need+=(openssh-server)
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq >&2
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >&2
fi
mkdir -p "$D"
if ! mariadb-admin --no-defaults -uroot -S "$D/sock" ping >/dev/null 2>&1; then
  rm -rf "$D/db"
  mariadb-install-db --no-defaults --datadir="$D/db" --auth-root-authentication-method=normal --user=root >&2
  (mariadbd --no-defaults --datadir="$D/db" --socket="$D/sock" --port=3307 --bind-address=127.0.0.1 \
    --user=root --pid-file="$D/mariadb.pid" >"$D/mariadb.log" 2>&1 &)
  for i in $(seq 60); do mariadb-admin --no-defaults -uroot -S "$D/sock" ping >/dev/null 2>&1 && break; sleep 1; done
  mariadb --no-defaults -uroot -S "$D/sock" <<'SQL'
CREATE USER IF NOT EXISTS 'jptest'@'%' IDENTIFIED BY 'jptest';
CREATE USER IF NOT EXISTS 'jptest'@'localhost' IDENTIFIED BY 'jptest';
GRANT PROCESS, SELECT, SHOW VIEW ON *.* TO 'jptest'@'%';
GRANT PROCESS, SELECT, SHOW VIEW ON *.* TO 'jptest'@'localhost';
CREATE DATABASE IF NOT EXISTS jptest;
GRANT ALL ON jptest.* TO 'jptest'@'%';
GRANT ALL ON jptest.* TO 'jptest'@'localhost';
CREATE USER IF NOT EXISTS 'noproc'@'%' IDENTIFIED BY 'noproc';
GRANT SELECT ON jptest.* TO 'noproc'@'%';
CREATE USER IF NOT EXISTS 'noproc'@'localhost' IDENTIFIED BY 'noproc';
GRANT SELECT ON jptest.* TO 'noproc'@'localhost';
FLUSH PRIVILEGES;
SQL
fi
id jptest >/dev/null 2>&1 || useradd -m -s /bin/sh jptest
echo 'jptest:jptest' | chpasswd
if [ ! -f "$D/id_rsa" ]; then
  ssh-keygen -q -m PEM -t rsa -b 2048 -N '' -f "$D/id_rsa"
  ssh-keygen -q -t rsa -b 2048 -N '' -f "$D/host_rsa"
fi
install -d -o jptest -m 700 /home/jptest/.ssh
install -o jptest -m 600 "$D/id_rsa.pub" /home/jptest/.ssh/authorized_keys
if [ ! -f "$D/sshd.pid" ] || ! kill -0 "$(cat "$D/sshd.pid")" 2>/dev/null; then
  mkdir -p /run/sshd
  cat > "$D/sshd_config" <<CONF
Port 2222
ListenAddress 127.0.0.1
HostKey $D/host_rsa
PidFile $D/sshd.pid
PasswordAuthentication yes
KbdInteractiveAuthentication yes
PubkeyAuthentication yes
UsePAM no
AllowTcpForwarding yes
KexAlgorithms +diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1
HostKeyAlgorithms +ssh-rsa
PubkeyAcceptedAlgorithms +ssh-rsa
CONF
  /usr/sbin/sshd -f "$D/sshd_config" -E "$D/sshd.log"
fi
echo "export JP_TEST_MYSQL_PORT=3307 JP_TEST_SSH_PORT=2222 JP_TEST_SSH_KEY=$D/id_rsa"
