#!/bin/bash
# The start command (README, "Start"): builds the app and the host side, then boots the app's
# launcher activity under Robolectric with the local server running (stubs/host/device/Device.java).
# Usage: bash stubs/start.sh [--state S] [--net wifi|mobile|none] [--screen QUALIFIERS] [--abi ABI] [--log] [commands-file]
set -e
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never -DskipTests test-compile \
	org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
flags=(-Drobolectric.usePreinstrumentedJars=false -Djava.library.path="$PWD/target/native" -Djava.io.tmpdir="$PWD/target/tmp")
# screenshots need Robolectric's native graphics, which the pinned runtime has for x86_64 only
[ "$(uname -m)" = x86_64 ] && flags+=(-Drobolectric.graphicsMode=NATIVE)
exec java "${flags[@]}" \
	-cp "target/test-classes:target/classes:target/aar/androidx-test-monitor/classes.jar:$(cat target/classpath.txt)" \
	device.Device "$@"
