#!/usr/bin/env bash
# Starts the app the way it runs here: the server stand-in from stubs/ on this machine (port 8090,
# the app's default address), then the app under Robolectric (example/StartApp), which saves a PNG
# of each screen it opens and prints the paths.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile
java -cp target/classes server.Server 8090 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break; sleep 0.2; done
mvn -B -q -Pstart test
grep '^screen:' target/surefire-reports/com.quavelix.Housekeeper.StartApp-output.txt
