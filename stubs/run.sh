#!/usr/bin/env bash
# Runs a command (the tests: bash stubs/run.sh mvn -B test) with the servers' stand-in,
# stubs/GetCdmaServers.java, listening on port 443, and stops the stand-in after.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/stub
[ -f target/stub/stub.p12 ] || keytool -genkeypair -keystore target/stub/stub.p12 -storepass changeit -alias stub \
    -keyalg RSA -dname CN=stub -validity 3650 -ext SAN=dns:otp.example,dns:verify.example,dns:sales.example
java stubs/GetCdmaServers.java target/stub &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do kill -0 $stub; sleep 1; done
"$@"
