#!/usr/bin/env bash
# The start: builds, then runs the validator under its host (Robolectric) with its stand-ins for
# the given seconds (default 600). Type commands on standard input (see README), quit to end.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt
exec java -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false -Dhost.seconds="${1:-600}" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" org.junit.runner.JUnitCore com.quatelin.quaviria_validator.Host
