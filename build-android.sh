#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies put the AARs in
# target/aar/all (every scope) and target/aar/main (compile and runtime). It unpacks the AARs, links the
# resources with Debian's aapt into R classes and target/resources.ap_ for Robolectric, and builds the
# app's JNI library (src/main/cpp) for the JVM that runs the tests. $1 is that JVM's java.home.
set -euo pipefail
cd "$(dirname "$0")"
T=target; APP_PKG=com.bluetooth.scanner.finder
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29
SKIP_RES_DIRS='values-v31'   # core-splashscreen: android:windowSplashScreen* are API 31
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar/unpacked" "$T/aar-test-classes" "$T/generated-sources/r" "$T/native"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" \
         "$T/test-classes/com/android/tools" "$T/native"
res_args=(); pkgs=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  main=false; [ -f "$T/aar/main/$name.aar" ] && main=true
  # main AAR classes -> target/classes (javac + surefire); test-only (androidx.test:monitor...) -> surefire only
  if $main; then dest="$T/classes"; else dest="$T/aar-test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  $main || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    for skip in $SKIP_RES_DIRS; do rm -rf "${dir:?}/res/$skip"; done
    # aapt 1 rejects the <id name="x"/> shorthand (lifecycle 2.6, savedstate 1.2, activity 1.6)
    { grep -rlE '<id ' "$dir/res" || true; } |
      xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    # androidx.core >= 1.7: <attr name="android:lStar"/> (API 31) in styleable ColorStateListItem;
    # a local attr "android_lStar" keeps the field R.styleable.ColorStateListItem_android_lStar
    { grep -rl 'name="android:lStar"' "$dir/res/values" 2>/dev/null || true; } |
      xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#'
    res_args+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
# first -S wins; the library dirs are overlays, so --auto-add-overlay is required
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
# the app's JNI library (GlobalInitialization loads "native-lib"), built for this host's JVM
JH="$1"
[ -d "$JH/include" ] || JH=$(dirname "$JH")   # Java 8: java.home is .../jre
g++ -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -o "$T/native/libnative-lib.so" src/main/cpp/native-lib.cpp
