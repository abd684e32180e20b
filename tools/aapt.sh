#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   aapt.sh <basedir> <targetdir> <app package> <framework-res.apk> [<own library packages, ':'-joined>]
# 1. puts the classes of every unpacked AAR (target/aars/*/classes.jar, libs/*.jar) into target/classes,
#    which Maven has on the compile and test class paths;
# 2. runs aapt (v1) over the app's res/ and every AAR's res/, writing R.java for the app and for every
#    library package, and a resources apk for Robolectric's binary resource mode;
# 3. writes com/android/tools/test_config.properties, which Robolectric reads to find that apk.
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; FRAMEWORK=$4; LIB_PKGS=${5:-}
AARS=$TARGET/aars; CLASSES=$TARGET/classes; GEN=$TARGET/generated-sources/aapt
mkdir -p "$CLASSES" "$GEN" "$TARGET/test-classes/com/android/tools"

# aapt v1 rejects a reference "@id/x" to an id that is only declared (by "@+id/x") later or in
# another file, which aapt2 accepts: turn every "@id/ into "@+id/ in the XML files outside values*.
fixids() {
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# 1. unzip each AAR (copied to target/aar-files by maven-dependency-plugin) into target/aars/<name>/,
#    and its classes.jar (+ libs/*.jar) into target/classes
mkdir -p "$AARS"
for aar in "$TARGET"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$AARS/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    # AAR values are written for aapt2; make them acceptable to aapt v1:
    #  <id name="x"/> -> <item type="id" name="x"/>;  no format= on android: attrs inside declare-styleable
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      fixids "$dir/res"
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true
    done
    touch "$dir/.done"
  fi
done

# 2. aapt
# the app's own res/ is copied to target/res (so it can be rewritten like the AARs')
rm -rf "$TARGET/res"; cp -r "$BASE/src/main/res" "$TARGET/res"; fixids "$TARGET/res"
RES_ARGS=(-S "$TARGET/res")
PKGS=()
for d in "$AARS"/*/; do
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # test-scope AARs (androidx.test) need no R class
    case "$p" in androidx.test*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
PKGS+=(${LIB_PKGS//:/ })
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
APK=$TARGET/resources.apk
AAPT_ARGS=(package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK")
echo "aapt ${AAPT_ARGS[*]}" > "$TARGET/aapt-command.txt"
aapt "${AAPT_ARGS[@]}"

# 3. Robolectric config
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
