#!/bin/bash
# Recomputes the compiler plugin's <excludes> in pom.xml: every first-commit file that does not compile
# with the rest of the tree (iterated until what is left compiles).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q generate-sources >/dev/null  # R and the unpacked AAR classes
w=target/excludes; rm -rf "$w"; mkdir -p "$w/out"
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null
cp="target/classes:$(cat target/cp.txt)"
git ls-files 'src/main/java/*.java' > "$w/all"; : > "$w/ex"
{ find target/generated-sources/r stubs -name '*.java' 2>/dev/null || true; } > "$w/extra"
while :; do
  { grep -vxF -f "$w/ex" "$w/all" || true; cat "$w/extra"; } > "$w/in"
  rm -rf "$w/out"; mkdir "$w/out"
  javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 --release 17 -cp "$cp" -d "$w/out" @"$w/in" > "$w/err" 2>&1 || true
  bad=$(grep -oE '^src/main/java/[^ :]+\.java:[0-9]+: error' "$w/err" | sed 's/:[0-9]*: error//' | sort -u || true)
  if [ -z "$bad" ]; then grep -q ': error' "$w/err" && { cat "$w/err" | head -40; exit 1; }; break; fi
  echo "$bad" >> "$w/ex"
done
python3 - "$w/ex" <<'PY'
import re, sys
ex = sorted({l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip()})
p = open('pom.xml').read()
body = '\n'.join('            <exclude>%s</exclude>' % e for e in ex)
p = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + body + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
print('%d first-commit files excluded' % len(ex))
PY
