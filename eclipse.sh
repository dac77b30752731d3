#!/usr/bin/env bash
# Builds the palette plug-in and starts it in Eclipse 4.26 (Debian's packages, GEF 3.2 and a few
# bundles from Maven Central), installing what the machine lacks.
#
#   ./eclipse.sh start [workspace]   start the IDE with the palette and the example
#   ./eclipse.sh test                run the tests inside the workbench; ends with "N passed, N failed"
#
# Without a DISPLAY the workbench runs under a new Xvfb, whose display number is printed.
set -euo pipefail
cd "$(dirname "$0")"
here=$PWD
mode=${1:-start}

packages="libeclipse-ui-ide-application-java libeclipse-ui-editors-java libequinox-launcher-java
 libeclipse-wst-sse-ui-java libeclipse-emf-ecore-change-java libfelix-scr-java libbatik-java
 libsac-java libcommons-jxpath-java libeclipse-debug-ui-java libeclipse-search-java
 libeclipse-ui-navigator-resources-java libeclipse-ui-themes-java libeclipse-osgi-services-java
 libequinox-event-java xvfb xauth libeclipse-wst-xml-ui-java libeclipse-wst-validation-ui-java
 libeclipse-emf-edit-java libxerces2-java libxml-commons-resolver1.1-java unzip"
missing=$(for p in $packages; do dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q "ok installed" || echo "$p"; done)
if [ -n "$missing" ]; then
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -q
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -q --no-install-recommends $missing
fi

mvn -B -q install

# The bundles: Debian's plug-ins, then the Maven Central ones, then the other OSGi bundles of
# /usr/share/java, each symbolic name once, then this project's own.
bsn() {
  unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' |
    awk '/^ /{buf=buf substr($0,2); next} {if (buf) print buf; buf=$0} END{print buf}' |
    sed -n 's/^Bundle-SymbolicName: *\([^; ]*\).*/\1/p'
}
declare -A seen
bundles=()
add() {
  local name; name=$(bsn "$1")
  [ -n "$name" ] && [ -z "${seen[$name]:-}" ] || return 0
  case $name in org.eclipse.osgi|org.eclipse.equinox.launcher) return 0 ;; esac
  seen[$name]=1
  case $name in
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) bundles+=("reference:file:$1@2:start") ;;
    org.eclipse.core.runtime) bundles+=("reference:file:$1@start") ;;
    *) bundles+=("reference:file:$1") ;;
  esac
}
for j in /usr/lib/eclipse/plugins/*.jar target/platform/*.jar /usr/share/java/*.jar; do
  add "$(readlink -f "$j")"
done
own="target/plugin/com.bea.workshop.common.ui.palette.jar
 stubs/oracle.eclipse.tools.common/target/oracle.eclipse.tools.common.jar
 stubs/org.eclipse.jface.util.assert/target/org.eclipse.jface.util.assert.jar
 example/target/com.bea.workshop.common.ui.palette.example.jar"
[ "$mode" = test ] && own="$own src/test/target/com.bea.workshop.common.ui.palette.tests.jar"
for j in $own; do add "$here/$j"; done

run=$here/target/$mode
rm -rf "$run/configuration"
mkdir -p "$run/configuration"
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$run/configuration/config.ini"

if [ -z "${DISPLAY:-}" ]; then
  n=90; while [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ]; do n=$((n+1)); done
  Xvfb :$n -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $xvfb 2>/dev/null || true' EXIT
  export DISPLAY=:$n
  for _ in $(seq 50); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
  echo "Xvfb started: DISPLAY=$DISPLAY"
fi

eclipse=(java -Xmx1g -Dosgi.framework="file:$(readlink -f /usr/lib/eclipse/plugins/org.eclipse.osgi_*.jar)"
  -jar "$(readlink -f /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar)"
  -configuration "file:$run/configuration/" -consoleLog -nosplash -clean)

if [ "$mode" = test ]; then
  rm -rf "$run/workspace"
  set +e
  timeout 900 "${eclipse[@]}" -data "$run/workspace" 2>&1 | tee "$run/output.txt"
  set -e
  result=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$run/output.txt" | tail -n 1 || true)
  if [ -z "$result" ]; then echo "The workbench did not run the tests."; exit 1; fi
  [ "${result#* passed, }" = "0 failed" ]
else
  "${eclipse[@]}" -data "$(readlink -f "${2:-$run/workspace}")"
fi
