#!/usr/bin/env bash
# Android build steps Maven cannot do itself. Run from the project root.
# STUB_IP (from the pom's stub.ip): the loopback address the code's *.example hosts resolve to.
#   bash android-build.sh install    - Debian packages it needs (CI install step; root)
#   bash android-build.sh resources  - run by Maven in generate-sources: unpack AAR classes,
#        aapt-compile res (+ R.java), merged manifest, Robolectric's test_config.properties,
#        test TLS material (hosts file + self-signed cert for the *.example hosts in the code)
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target

if [ "${1:-}" = install ]; then
  if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  fi
  exit 0
fi
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  echo "aapt, unzip or $FRAMEWORK missing: run 'bash android-build.sh install'" >&2
  exit 1
fi

# --- test TLS: every https://NAME.example in src/main/java -> 127.0.0.1, one cert naming them all
tls=$T/tls
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+\.example' src/main/java stubs/java | sed 's#.*://##' | sort -u | tr '\n' ' ')
line="${STUB_IP:-127.0.0.1} $hosts"
if [ ! -f $tls/truststore.p12 ] || [ "$(sed -n 2p $tls/hosts)" != "$line" ]; then
  rm -rf $tls && mkdir -p $tls
  printf '127.0.0.1 localhost\n%s\n::1 localhost\n' "$line" > $tls/hosts
  san=$(printf 'dns:%s,' localhost $hosts)ip:127.0.0.1
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san" -keystore $tls/server.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
  keytool -exportcert -alias server -keystore $tls/server.p12 -storepass changeit -file $tls/server.cer 2>/dev/null
  keytool -importcert -noprompt -alias server -file $tls/server.cer -keystore $tls/truststore.p12 \
    -storetype PKCS12 -storepass changeit 2>/dev/null
fi

# --- resources: redone only when res, manifest, assets, AARs or this script changed
stamp=$T/android/.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets $T/aar "$0" \
      -newer $stamp 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf $T/android $T/generated-sources/r
mkdir -p $T/android/aar $T/generated-sources/r $T/classes $T/test-classes

# 1. AARs (copied to target/aar/<scope>/ by maven-dependency-plugin): classes.jar and libs/*.jar
#    unpacked into target/classes (test scope: target/test-classes); res/ dirs and packages kept for aapt
res_args=() pkgs=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  x=$T/android/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$x" 2>/dev/null || true
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ "$scope" != test ] && [ -n "$(find "$x/res" -type f 2>/dev/null | head -1)" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate)
    find "$x/res" -path '*/values*' -name '*.xml' \
      -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

# 2. manifest: the app's, plus the Firebase component registrars that the library manifests
#    declare (Gradle's manifest merger would add them; FirebaseApp finds its components by them)
manifest=$T/android/AndroidManifest.xml
regs=$(cat $T/android/aar/*/AndroidManifest.xml | grep -o 'com\.google\.firebase\.components:[A-Za-z0-9_.$]*' | sort -u)
if [ -n "$regs" ] && ! grep -q ComponentDiscoveryService src/main/AndroidManifest.xml; then
  svc='<service android:name="com.google.firebase.components.ComponentDiscoveryService" android:exported="false">'
  for r in $regs; do
    svc+="<meta-data android:name=\"$r\" android:value=\"com.google.firebase.components.ComponentRegistrar\"/>"
  done
  sed "s#</application>#    $svc</service>\n    </application>#" src/main/AndroidManifest.xml > $manifest
else
  cp src/main/AndroidManifest.xml $manifest
fi

# 3. aapt: resources.ap_ (binary res for Robolectric) and R.java for the app package and, with the
#    same ids, for every library package that has res (library code reads its own R class)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M $manifest -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/android/resources.ap_ \
  ${extra:+--extra-packages "$extra"}

# 4. Robolectric's build-system API: binary resources from resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$manifest
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF
touch $stamp
