#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml so that aapt gives every resource in res/ its R.java value.
Run from the checkout after adding or removing a resource: python3 .ci/pin_resources.py"""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/calletra/musicmirror/R.java")).read()

values = {}
for block in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for name, val in re.findall(r"public static final int (\w+) = (-?\d+);", block.group(2)):
        values[(block.group(1), name)] = int(val)

defined, ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr"}
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
        ids.update(re.findall(r"@\+?id/(\w+)", text))
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
        elif f not in ("public.xml", "ids.xml"):
            for tag, name in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag == "item":
                    continue
                if tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], name))
            for typ, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
                defined.add((typ, name))
for i in ids:
    defined.add(("id", i))

key = lambda k: (k[0], k[1].replace(".", "_"))
unknown = sorted(k for k in defined if key(k) not in values)
for k in unknown:
    print("not in R.java: %s/%s" % k, file=sys.stderr)
with open(os.path.join(res, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        if ("id", i) in values:
            out.write('    <item type="id" name="%s"/>\n' % i)
    out.write("</resources>\n")
with open(os.path.join(res, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k in sorted(k for k in defined if key(k) in values):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k[0], k[1], values[key(k)] & 0xffffffff))
    out.write("</resources>\n")
sys.exit(1 if unknown else 0)
