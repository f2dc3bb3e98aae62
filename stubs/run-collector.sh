#!/usr/bin/env bash
# Runs the collector as the compliance client would, through the stand-in host, in the client
# folder target/client ($CLIENT_DIR when set), laid out by layout.sh when it is missing.
# Usage: stubs/run-collector.sh [NAME=VALUE ...], after mvn -B package.
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
client=${CLIENT_DIR:-$root/target/client}
[ -d "$client" ] || bash "$root/stubs/layout.sh" "$client"
cd "$client"
PATH=.:$PATH exec java -cp "$root/target/security-1.0-host.jar" com.ibm.jac.client.CollectorHost \
    "$root/target/security-1.0.jar" "$@"
