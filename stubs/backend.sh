#!/usr/bin/env bash
# Files for the backend stand-in (stubs/PetVetBackend.java), under target/backend: a self-signed
# certificate for the five hosts the app names, made here by keytool and never committed; a trust
# store holding it; and a hosts file mapping those hosts to this machine. The app's JVM gets the last
# two through -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file. With "serve", it then runs the
# server on 127.0.0.1:443 (a server already running there is left as it is).
set -eu
cd "$(dirname "$0")/.."
dir=target/backend
pass=petvet
hosts="api.example shop.example orders.example shop-backend.example store-api.example"
mkdir -p $dir
if [ ! -f $dir/trust.p12 ]; then
    rm -f $dir/server.p12
    san=$(printf 'dns:%s,' $hosts localhost)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=petvet-backend \
        -ext "SAN=${san%,}" -keystore $dir/server.p12 -storetype PKCS12 -storepass $pass
    keytool -exportcert -alias backend -keystore $dir/server.p12 -storepass $pass -file $dir/server.cer
    keytool -importcert -noprompt -alias backend -file $dir/server.cer -keystore $dir/trust.p12 -storetype PKCS12 -storepass $pass
fi
echo "127.0.0.1 localhost $hosts" > $dir/hosts
if [ "${1:-}" = serve ]; then
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        echo "A server already answers on 127.0.0.1:443"
        exit 0
    fi
    exec java stubs/PetVetBackend.java $dir/server.p12 $pass
fi
