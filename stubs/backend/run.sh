#!/usr/bin/env bash
# Part of the backend stand-in for the app's servers: makes its TLS certificate, compiles it and runs it.
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")/../.."
OUT=target/backend PW=changeit PORT="${1:-18089}"
mkdir -p "$OUT/classes"
# One SAN entry per host the app's code names (https?://host): dns: for names, ip: for IP literals.
SAN=$( { grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java 2>/dev/null || true; } \
  | sed -E 's#^https?://##; s#\.+$##' | grep -v '^$' | sort -u \
  | awk '{ print (/^[0-9.]+$/ ? "ip:" : "dns:") $0 }' | paste -sd, - )
SAN="${SAN:+$SAN,}dns:localhost,ip:127.0.0.1"
# (Re)make key and trust store when missing or when the host list changed.
if [ ! -f "$OUT/keystore.p12" ] || [ "$(cat "$OUT/san.txt" 2>/dev/null)" != "$SAN" ]; then
  rm -f "$OUT/keystore.p12" "$OUT/truststore.p12" "$OUT/backend.pem"
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=backend stand-in" -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore "$OUT/keystore.p12" -storepass $PW -keypass $PW
  keytool -exportcert -rfc -alias backend -keystore "$OUT/keystore.p12" -storepass $PW -file "$OUT/backend.pem"
  keytool -importcert -noprompt -alias backend -file "$OUT/backend.pem" \
    -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass $PW
  echo "$SAN" > "$OUT/san.txt"
fi
javac --release 17 -encoding UTF-8 -d "$OUT/classes" stubs/backend/*.java
exec java -cp "$OUT/classes" Backend "$PORT"
