#!/usr/bin/env bash
# The start: builds the app, starts the stand-in server and runs the real App and WelcomeActivity on
# Robolectric through Guide/Login to MainActivity, printing each screen (src/test/java/start/StartApp.java).
set -eu
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
