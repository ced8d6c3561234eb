#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources; arguments: the project folder, then the sources
# left out of the build) after maven-dependency-plugin copied the AARs
# into target/aar/main (compile+runtime scope) and target/aar/test (test scope).
#  - main AARs: classes.jar (+ libs/*.jar) unpacked into target/classes, res/ collected for aapt
#  - test-only AARs (androidx.test:monitor, ...): classes unpacked into target/test-classes
#  - aapt (v1) links src/main/res + every AAR's res against framework-res.apk (API 29) into
#    target/app.ap_ (read by Robolectric) and writes R.java for the app; each library gets an
#    R.java holding only the names of its own R.txt, with the app's ids.
set -euo pipefail
cd "${1:-.}"
shift || true
# The build compiles target/src-main: src/main/java less the files named as further arguments.
rm -rf target/src-main && mkdir -p target && cp -r src/main/java target/src-main
for f in "$@"; do rm -f "target/src-main/$f"; done
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target X=target/aar/x GEN=target/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"

jars_into() { # $1 = unpacked AAR dir, $2 = class output dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

res_args=() libs=()
for f in "$T"/aar/main/*.aar; do
  d=$X/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  jars_into "$d" "$T/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && libs+=("$d")
done
for f in "$T"/aar/test/*.aar; do
  [ -e "$T/aar/main/$(basename "$f")" ] && continue
  d=$X/test-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  jars_into "$d" "$T/test-classes"
done

# aapt2-isms that aapt v1 rejects: <id name=.../>, a format on android: attrs in
# declare-styleable, and @id/ forward references in layouts.
if ((${#res_args[@]})); then
  find "$X" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$X" -path '*/res/*.xml' ! -path '*/res/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
fi

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FW" -J "$GEN" --output-text-symbols "$T/aar" -F "$T/app.ap_"

# R.java per library: its R.txt names, the app's values (target/aar/R.txt).
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  out=$GEN/${pkg//.//}/R.java
  [ -e "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3
      if (!(k in val)) next
      if (!($2 in seen)) { seen[$2] = 1; types[++n] = $2 }
      body[$2] = body[$2] "    public static " $1 " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' "$T/aar/R.txt" "$d/R.txt" > "$out"
done
