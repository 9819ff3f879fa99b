#!/usr/bin/env bash
# Fetches android-libs.txt (groups but org.* are androidx.*), links the resources, runs mvn "$@" or test.
set -euo pipefail
T=$PWD/target/deps; rm -rf "$T"; mkdir -p "$T"/{jars,gen,aar,r/com/android/tools}; res=(); pkgs=; d=
while read -r g v as; do [[ $g == org.* ]] || g=androidx.$g; for a in $(eval echo "$as"); do t=aar; [[ $a == *.jar ]] && t=jar a=${a%.jar}
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.$t; j=$T/jars/$a-$v.jar; x=$T/aar/$a-$v
  [ -f "$f" ] || (cd "$T"; mvn -q dependency:get -Dtransitive=false -Dartifact="$g:$a:$v:$t")
  [ $t = jar ] && cp "$f" "$j" && continue
  unzip -qo "$f" -d "$x"; [ -f "$x/classes.jar" ] && mv "$x/classes.jar" "$j"; [ -d "$x/res" ] || continue
  find "$x/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e /android:lStar/d {} +
  res+=(-S "$x/res"); pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml"):
done; done <android-libs.txt
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" -F "$T/res.apk" --extra-packages "${pkgs%:}"
echo "android_resource_apk=$T/res.apk" >"$T/r/com/android/tools/test_config.properties"
javac -d "$T/r" $(find "$T/gen" -name R.java) && jar cf "$T/jars/r.jar" -C "$T/r" .
for j in "$T"/jars/*; do d+="<dependency><groupId>local</groupId><artifactId>${j##*/}</artifactId><version>1</version><scope>system</scope><systemPath>$j</systemPath></dependency>"; done
echo "<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-libs</artifactId><version>1</version><packaging>pom</packaging><dependencies>$d</dependencies></project>" >"$T/android-libs.xml"
mvn "${@:-test}"
