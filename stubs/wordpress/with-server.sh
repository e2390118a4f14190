#!/usr/bin/env bash
# Runs a command beside the stand-in WordPress server (server.py): makes a self-signed certificate
# for the app's WordPress hosts, a trust store and a hosts file that maps them to this machine,
# starts the server on 127.0.0.1:443, runs the command with WORDPRESS_JVM holding the JVM options
# that point the app at them (pom.xml hands it to the tests' JVM), and stops the server afterwards.
# WORDPRESS_DATA names another posts data file.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
work=$here/../../target/wordpress
mkdir -p "$work"
hosts="newsportal.example zenlanor.in news.example"
if [ ! -f "$work/truststore.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=newsportal.example \
    -addext "subjectAltName=$(printf 'DNS:%s,' $hosts | sed 's/,$//')" \
    -keyout "$work/key.pem" -out "$work/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias wordpress -file "$work/cert.pem" \
    -keystore "$work/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
for host in $hosts; do echo "127.0.0.1 $host"; done > "$work/hosts"
python3 "$here/server.py" --cert "$work/cert.pem" --key "$work/key.pem" \
  --data "${WORDPRESS_DATA:-$here/posts.json}" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $server || exit 1
  sleep 0.2
done
export WORDPRESS_JVM="-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
"$@"
