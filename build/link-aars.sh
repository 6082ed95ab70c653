#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes where javac and the tests
# see them, and links the app's resources with theirs through Debian's aapt into R sources and
# target/resources.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() assets=() pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test.*) out=$T/test-classes;; *) out=$T/classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  rm -rf "$out/META-INF"
  case "$name" in androidx.test.*) continue;; esac
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  case "$name" in com.android.support.*|android.arch.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res");; esac
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zallatec.teleprinterletters
PROPS
# The letter server stand-in's certificate for its two names, made here and never committed.
[ -f $T/letter-server.p12 ] || keytool -genkeypair -alias letter-server -keyalg RSA -keysize 2048 \
  -dname CN=letters.example -ext SAN=dns:letters.example,dns:resumes.example,dns:localhost \
  -validity 3650 -storetype PKCS12 -keystore $T/letter-server.p12 -storepass changeit -keypass changeit
