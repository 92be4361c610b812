#!/bin/sh
# Starts the app in Robolectric from its launcher activity; standard input plays the game page (see README.md).
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
    -Djava.library.path=target/native -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.selbeza.h5.AppStart
