#!/usr/bin/env bash
# Fetches the libraries in android-libs.txt (groups not under org. are under androidx.), links the
# resources with aapt, puts the jars and R in the parent pom, then runs mvn with the given goals.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target/deps; rm -rf "$T"; mkdir -p "$T"/{jars,gen,aar,r/com/android/tools}
pom() { echo "<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>$1</artifactId><version>1</version><packaging>pom</packaging><dependencies>$2</dependencies></project>" > "$T/$1.xml"; }
deps=
while read -r g v as; do [[ $g == org.* ]] || g=androidx.$g; for a in $(eval echo "$as"); do t=aar; [[ $a == *.jar ]] && t=jar a=${a%.jar}
  deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done; done < android-libs.txt
pom fetch "$deps"
mvn -q -f "$T/fetch.xml" dependency:copy-dependencies -DoutputDirectory="$T/lib"
cp "$T"/lib/*.jar "$T/jars"
res=(); pkgs=
for f in "$T"/lib/*.aar; do
  d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && mv "$d/classes.jar" "$T/jars/${d##*/}.jar"
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e /android:lStar/d {} +
  res+=(-S "$d/res"); pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" -F "$T/res.apk" --extra-packages "${pkgs%:}"
echo "android_resource_apk=$T/res.apk" > "$T/r/com/android/tools/test_config.properties"
javac -nowarn -d "$T/r" $(find "$T/gen" -name R.java) && jar cf "$T/jars/r.jar" -C "$T/r" .
deps=
for j in "$T"/jars/*.jar; do
  deps+="<dependency><groupId>local</groupId><artifactId>$(basename "$j" .jar)</artifactId><version>1</version><scope>system</scope><systemPath>$j</systemPath></dependency>"
done
pom android-libs "$deps"
mvn "${@:-test}"
