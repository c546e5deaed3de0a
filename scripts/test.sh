#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, with the cloud stand-in up for the run.
# Extra arguments go to Maven, e.g. scripts/test.sh -Dtest=MainActivityTest
set -e
cd "$(dirname "$0")/.."
scripts/cloud.sh start
trap 'scripts/cloud.sh stop' EXIT
mvn -B test "$@"
