"""Writes public.xml (and ids.xml) for aapt from the first commit's R.java, so that every
resource that src/main/res defines gets exactly R.java's id; every id of R.java is declared."""
import glob, os, re, sys

r_java, res, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'public static int (\w+) = (-?\d+);', line)
    if m and kind != 'R':
        ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = {}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer',
              'style': 'style', 'string-array': 'array', 'integer-array': 'array',
              'array': 'array', 'drawable': 'drawable', 'item': None}
for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
    for tag, attrs in re.findall(r'<([\w-]+)\s+([^>]*?)/?>', open(f, encoding='utf-8').read()):
        name = re.search(r'\bname="([^"]+)"', attrs)
        if tag not in VALUE_TAGS or not name:
            continue
        t = VALUE_TAGS[tag] or (re.search(r'\btype="(\w+)"', attrs) or [None, None])[1]
        if t:
            defined.setdefault(t, {})[name.group(1).replace('.', '_')] = name.group(1)
for f in glob.glob(os.path.join(res, '*', '*.*')):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    if folder != 'values':
        name = os.path.basename(f).split('.')[0]
        defined.setdefault(folder, {})[name] = name

with open(os.path.join(out, 'ids.xml'), 'w') as o:
    o.write('<resources>\n')
    for name in sorted(ids.get('id', {})):
        o.write(f'  <item type="id" name="{name}"/>\n')
    o.write('</resources>\n')
    defined['id'] = {n: n for n in ids.get('id', {})}
with open(os.path.join(out, 'public.xml'), 'w') as o:
    o.write('<resources>\n')
    for kind, names in sorted(ids.items()):
        for name, value in sorted(names.items()):
            real = defined.get(kind, {}).get(name)
            if real:
                o.write(f'  <public type="{kind}" name="{real}" id="0x{value & 0xffffffff:08x}"/>\n')
    o.write('</resources>\n')
