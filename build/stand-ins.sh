#!/bin/bash
# For the stand-ins in stubs/servers: target/hosts maps every host name that the code and the
# stand-ins' data name to this machine (read through -Djdk.net.hosts.file), and target/stand-in.jks
# holds the self-signed certificate of those hosts for the https stand-ins (-Djavax.net.ssl.trustStore).
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
ip=${1:-127.0.0.1}
{
    echo "127.0.0.1 localhost $(hostname)"
    grep -rhoIE 'https?://[A-Za-z0-9.-]+' src/main/java stubs | sed -E 's#^https?://##' | grep -E '^[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)+$' | sort -u | sed "s/^/$ip /"
} > target/hosts
san=$(sed -n '2,$s/^[^ ]* /dns:/p' target/hosts | paste -sd, -)
[ -f target/stand-in.jks ] || keytool -genkeypair -alias kav -keyalg RSA -validity 3650 -dname "CN=api.kavenegar.com" \
    -ext "SAN=$san" -keystore target/stand-in.jks -storepass changeit -keypass changeit -noprompt
