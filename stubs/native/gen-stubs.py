#!/usr/bin/env python3
"""Writes stubs/native/remoteapp.c: one JNI function for each `native` method declared in the app's sources.

Run from the project root after a class declares a new native method. Each function answers as a device
that is not on the network: null, 0, false or nothing.
"""
import glob, re

PKG = 'com/zendanor/remoteapp'
DECL = re.compile(r'((?:\w+\s+)*)native\s+([\w.<>\[\]]+)\s+(\w+)\s*\(([^)]*)\)\s*;', re.S)
PRIMS = {'boolean': ('jboolean', 'JNI_FALSE'), 'int': ('jint', '0'), 'long': ('jlong', '0'),
         'short': ('jshort', '0'), 'byte': ('jbyte', '0'), 'char': ('jchar', '0'),
         'float': ('jfloat', '0'), 'double': ('jdouble', '0'), 'void': ('void', None)}


def jtype(t):
    """JNI type of a Java type such as `int`, `String` or `int[]`."""
    if t in PRIMS:
        return PRIMS[t][0]
    if t.endswith('[]'):
        return 'jobjectArray' if t[:-2] not in PRIMS else 'j%sArray' % t[:-2]
    return 'jstring' if t == 'String' else 'jobject'


out = ['/*', ' * Stand-in for the native device layer behind the app\'s `native JNI_*` methods (no library of the',
       ' * real layer is in the tree). Discovery finds no device; every command answers as a device that is',
       ' * not there would: null, 0, false or nothing. Written by stubs/native/gen-stubs.py.', ' */',
       '#include <jni.h>', '']
for path in sorted(glob.glob('src/main/java/' + PKG + '/**/*.java', recursive=True)):
    src = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(path, encoding='utf-8').read(), flags=re.S)
    cls = path[len('src/main/java/'):-len('.java')]
    if '.' in cls.split('/')[-1]:
        continue
    for mods, ret, name, args in DECL.findall(src):
        params = ['JNIEnv *env', 'jclass cls' if 'static' in mods.split() else 'jobject self']
        for i, a in enumerate(x for x in args.split(',') if x.strip()):
            params.append('%s a%d' % (jtype(' '.join(a.split()[:-1])), i))
        r = jtype(ret)
        value = PRIMS[ret][1] if ret in PRIMS else 'NULL'
        mangled = 'Java_' + cls.replace('_', '_1').replace('/', '_') + '_' + name.replace('_', '_1')
        out.append('JNIEXPORT %s JNICALL %s(%s) {' % (r, mangled, ', '.join(params)))
        out.append('    return %s;' % value if value else '    return;')
        out.append('}')
        out.append('')
open('stubs/native/remoteapp.c', 'w').write('\n'.join(out))
