/*
 * Deterministic integer-mixing routines that turn strings, int, long and double arrays, string
 * maps and single ints into hashes, bucket counts, grouped maps, derived long sequences and split
 * or re-encoded text. Each method starts its local state from the public seed field, sometimes
 * combined with a caller value. It walks at most a fixed prefix of the input and updates that
 * state per element with rotations, byte or bit reversals, xors and multiplications that wrap on
 * overflow. Each output is taken from that state. Calls share nothing except seed, which every
 * method reads when it runs. Only finalizeMix calls out, to HashMixer4.mixValue, before it mixes
 * further.
 */
package app.hash123;

import app.hash13.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Every routine caps its
 * input (strings at 64 chars, arrays at 32 elements, counts at 64) and treats null as empty.
 */
public final class MixHasher2
{
/**
 * Public and non-final, and read on every call, so the same input gives the same result only while
 * this value stays unchanged.
 */
public int seed = 741396;

/**
 * Assigned only by the constructor; encodeBytes takes a parameter of the same name, which hides
 * this field inside that method.
 */
public final long salt;

public MixHasher2()
{
salt = 629862740L;
}

/**
 * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
 * null or empty input gives an empty list. The cut decisions come from z, g and x1, which are
 * built from seed and the previous step, while each character is only appended.
 */
public List<String> splitByMixFlag(final String s)
{
int x1 = this.seed;
int z = Integer.reverseBytes(x1) ^ 0x258af228;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

List<String> out = new ArrayList<>();
StringBuilder cur = new StringBuilder();

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);
int t = z >>> (z & 31);

// By Java precedence this is (t - t) ^ ((t + x1) * 551), and t - t is zero, so f is z + (t + x1) *
// 551.
int f = z + (t - t ^ (t + x1) * 551);
int g = f - f * x1;

for (int k = 2; k-- > 0; )
{
// Each pass sets g to 2g + x1, so two passes leave 4g + 3x1.
g += g - x1 + (x1 + x1);
}

int u = Integer.rotateLeft(g, this.seed & 31);

cur.append(c);

int mix = Integer.rotateLeft(u, 23) ^ x1 ^ g;
// An even mix closes the current piece right after the character just appended, so a piece is
// never empty.
if ((mix & 1) == 0)
{
out.add(cur.toString());
cur = new StringBuilder();
}

// Carries g into the next character's state; without it every position would repeat the same
// decision.
z = g;
}

// Flushes the trailing piece that no even mix closed.
if (cur.length() > 0)
{
out.add(cur.toString());
}

return out;
}

/**
 * Same splitting contract as splitByMixFlag, but here the character feeds x1, z and the default
 * branch, so the cut points depend on the text as well as on seed.
 */
public List<String> splitByMixParity(final String s)
{
int x1 = this.seed;
int z = Integer.reverseBytes(x1) ^ 0x258af26a;

int spice = 629863018;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

List<String> out = new ArrayList<>();
StringBuilder cur = new StringBuilder();

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);

// Parsed as ((spice | z) ^ (spice & 0x8F)) & 3, giving a selector from 0 to 3.
int sel = ((spice | z) ^ spice & 0x8F) & 3;

switch (sel)
{
case 0:
{
// v ^ (v & mask) clears the masked bits, so z becomes x1 with the bits of 0x307 cleared.
z = (x1 | x1) ^ x1 & 0x307;
break;
}
case 1:
{
spice = spice ^ Integer.rotateRight(spice, spice & 31);
break;
}
case 2:
{
// x1 equals seed only until it is reassigned below, so on the first character this subtracts zero.
spice = spice - (x1 - this.seed);
break;
}
default:
{
int rot = Integer.rotateRight(spice, c & 31);
z = z - ((this.seed + spice) * 63 - rot);
break;
}
}

int h = spice - (z + this.seed + (this.seed + z));

// Neither x1 nor h changes inside this loop, so both passes assign the same value to z.
for (int k = 2; k-- > 0; )
{
z = (Integer.reverseBytes(x1) ^ x1) - (h >>> (x1 & 31));
}

// The character enters x1 here, which is how earlier text changes later cut decisions.
x1 = (x1 ^ (Integer.rotateRight(x1, z & 31) ^ (x1 + x1) * 647)) * h + (h - c);
z = z - (((z | c) ^ z & 0x15F) - (x1 - z));
spice = h + ((this.seed + z) * 823 - (Integer.highestOneBit(z) ^ x1));

cur.append(c);

int mix = (Integer.rotateLeft(spice, 7) + z) ^ x1;
if ((mix & 1) == 0)
{
out.add(cur.toString());
cur = new StringBuilder();
}
}

if (cur.length() > 0)
{
out.add(cur.toString());
}

return out;
}

/**
 * Combines two ints and seed into one int. The pair enters mainly as base = a ^ b ^ seed, but a
 * alone also sets rotate and shift amounts, so swapping a and b can change the result.
 */
public int combinePair(final int a, final int b)
{
int base = b ^ a ^ this.seed;
int x = Integer.reverseBytes(base) ^ 0x258af193;
int m = this.seed;
// Equals (m with the bits of 0x1C cleared) - base * m.
int y = ((m | m) ^ m & 0x1C) - base * m;

for (int k = 2; k-- > 0; )
{
x = (x ^ ((y | m) ^ y & 0x1D2)) + (Integer.highestOneBit(this.seed) ^ y);
}

// The low two bits of x - y pick exactly one of four updates to m, y or x.
int mode = (x - y) & 3;
switch (mode)
{
case 0:
{
m += m + m + Integer.rotateRight(y, a & 31);
break;
}
case 1:
{
y += Integer.rotateRight(m, x & 31) + (Integer.bitCount(a) ^ x);
break;
}
case 2:
{
m -= y << (a & 31);
break;
}
default:
{
// Parsed as x -= (m - a) ^ (x >>> (x & 31)).
x -= m - a ^ x >>> (x & 31);
break;
}
}

int blended = x + (x >>> (this.seed & 31));
// Parsed as (rotateLeft(m, 15) + blended) ^ y.
return Integer.rotateLeft(m, 15) + blended ^ y;
}

/**
 * Maps one int to another through seed-dependent phases: four additive steps on x, then four
 * passes that reduce z and fold x into h.
 */
public int scramble(final int in)
{
int x = this.seed ^ in;
int y = Integer.reverseBytes(x) ^ 0x258af4b8;
int z = Integer.rotateLeft(629863608, in & 31) ^ (Integer.highestOneBit(y) ^ x)
^ (Integer.highestOneBit(y) ^ y) - (Integer.lowestOneBit(x) ^ y);
int h = y + ((this.seed | y) ^ y & 0x24C);
Integer.reverseBytes(h);

for (int i = 0; i < 4; i++)
{
// z is fixed here, so each pass adds x's current highest set bit xored with the same z.
x += Integer.highestOneBit(x) ^ z;
}

int k = 4;
do
{
// z ^ (lowestOneBit(z) ^ z) equals lowestOneBit(z), so z keeps only its lowest set bit, or stays
// 0; later passes leave it unchanged.
z ^= Integer.lowestOneBit(z) ^ z;
// Parsed as h ^= (h << (z & 31)) - ((h | x) ^ (h & 0x344)).
h ^= (h << (z & 31)) - ((h | x) ^ h & 0x344);
}
while (--k > 0);

return Integer.rotateLeft(h - this.seed - (z + z) * 907, 29) ^ x ^ h;
}

/**
 * Returns nine counters. Each of up to 64 character positions adds 1 to 4 to one counter, so for n
 * positions the counters sum to between n and 4n; for "abc" that is 3 to 12.
 */
public int[] hashBuckets(final String input)
{
int x = this.seed;
int y = Integer.reverse(x) ^ 0x258af478;

String safe = (input == null) ? "" : input;
int n = Math.min(safe.length(), 64);

int[] buckets = new int[9];

for (int i = 0; i < n; i++)
{
safe.charAt(i);

int rot = Integer.rotateLeft(y, x & 31);
int m = this.seed;
int t = rot + ((y | m) ^ y & 0x24C);
int u = x + ((y | m) ^ y & 0x3DB) - ((m | t) ^ t & 0x87 ^ (Integer.reverse(t) ^ y));

// u ^ (u ^ y) equals y, so x takes y's value before the rotations.
x = u ^ (u ^ y);

// t - t is always zero, so v is 0 and the rotations below only rotate x by its own low five bits.
int v = t - t;
for (int k = 0; k < 4; k++)
{
x = Integer.rotateLeft(x, x & 31) ^ v;
}

for (int k = 3; k-- > 0; )
{
if (((x | t) ^ x & 0x9A) == y)
{
y = t - x - (y ^ Integer.reverseBytes(t));
}
else
{
t = (Integer.highestOneBit(this.seed) ^ y) - (y - t);
}
}

y -= this.seed * x ^ (t + y) * 895;

// Clearing the sign bit keeps the remainder in 0 to 8; a negative value would give a negative
// index.
int idx = ((Integer.rotateLeft(t, 16) - y ^ x) & 0x7FFFFFFF) % 9;
// Uses y's low two bits plus one, so each step adds 1, 2, 3 or 4.
int add = (y & 3) + 1;
buckets[idx] = buckets[idx] + add;
}

return buckets;
}

/**
 * Encodes up to the first 32 bytes, one output byte per input byte, starting from the salt
 * argument xored with seed. The state folds in every earlier byte, so equal bytes at different
 * positions usually encode differently. Null input gives an empty array.
 */
public byte[] encodeBytes(final byte[] data, final int salt)
{
int x = salt ^ this.seed;
int y = Integer.reverse(x) ^ 0x258af238;
int z = 629862968;

int n = (data == null) ? 0 : Math.min(data.length, 32);
byte[] out = new byte[n];

for (int i = 0; i < n; i++)
{
byte b = data[i];

int k = 2;
do
{
// Parsed as x ^= (y + z) ^ (y + y).
x ^= y + z ^ y + y;
y -= (x >>> (y & 31)) - z * y;
}
while (--k > 0);

// x - x is zero, so z becomes 250 times x with wraparound.
z = (x + x) * 125 + (x - x);
// b is sign-extended when widened, so byte 0xFF adds as -1, not 255.
x += (b + x) * 607;

for (int j = 0; j < 3; j++)
{
y += Integer.rotateLeft(x, x & 31);
}

y += z << (this.seed & 31);

// The cast keeps only the low eight bits of the mixed int.
out[i] = (byte) (Integer.rotateLeft(z, 11) + y ^ x);
}

return out;
}

/**
 * Groups up to the first 32 values into buckets 0 to 11, walking from the last element of that
 * prefix to the first. The TreeMap yields bucket keys in ascending order, holds only buckets that
 * received values, and each list keeps processing order. Stored values are val ^ pad; pad is fixed
 * for a given seed, so xoring with pad again gives back the input value.
 */
public Map<Integer, List<Integer>> groupByBucket12(final int[] arr)
{
int x1 = this.seed;
int pad = Integer.bitCount(x1) ^ 0x258af2f3;
int spice = 629863155;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);

Map<Integer, List<Integer>> map = new TreeMap<>();

for (int i = 0; i < n; i++)
{
// Reads back to front; for n = 3 the indices are 2, 1, 0.
int val = arr[(n - 1) - i];

int u = x1 - ((x1 + x1) * 737 - Integer.rotateLeft(pad, this.seed & 31));
spice = spice ^ Integer.lowestOneBit(pad) ^ pad - spice;
int m = this.seed;
int t = u - (pad - m ^ pad * m);

int k = 3;
do
{
// True unless subtracting k wraps pad below Integer.MIN_VALUE.
if (pad - k < pad)
{
int r = spice & 31;
int rot = Integer.rotateLeft(t, r);
spice += Integer.rotateLeft(spice, r) ^ rot;
}
else
{
int m2 = this.seed;
spice += (t + m2) * 139 + (m2 ^ pad);
}
}
while (--k > 0);

int mode = 3 & (spice + spice) * 133;
switch (mode)
{
case 0:
{
t -= t + t - (spice << (this.seed & 31));
break;
}
case 1:
{
spice = (Integer.lowestOneBit(pad) ^ spice) - (spice & 0x2E5 ^ (this.seed | spice));
break;
}
case 2:
{
spice ^= Integer.rotateRight(spice, t & 31) + (pad + pad);
break;
}
default:
{
t ^= t ^ pad ^ (t + spice) * 521;
break;
}
}

// Folds the current value into x1, so earlier values influence later bucket choices.
x1 = t - ((t + val) * 505 - ((t | pad) ^ t & 0x10));

// Masking the sign bit before % 12 keeps the key in 0 to 11.
int bucket = ((Integer.rotateLeft(spice, 16) - pad ^ x1) & 0x7FFFFFFF) % 12;

List<Integer> list = map.get(bucket);
if (list == null)
{
list = new ArrayList<>();
map.put(bucket, list);
}

list.add(val ^ pad);
}

return map;
}

/**
 * Maps each of the first 64 characters to one character from space (32) through underscore (95),
 * so the output length equals the capped input length.
 */
public String mixToPrintable(final String s)
{
int a = this.seed;
int b = Integer.reverse(a) ^ 0x258af284;
int acc = 629863044;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

StringBuilder out = new StringBuilder();

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);

int m = this.seed;
int pick = (b * m) & 3;
switch (pick)
{
case 0:
{
// Parsed as a = (a * acc) ^ (c + acc).
a = a * acc ^ c + acc;
break;
}
case 1:
{
a += a - acc - acc * a;
break;
}
case 2:
{
a += m + b;
break;
}
case 3:
{
a ^= a + c - (c + acc) * 337;
break;
}
default:
{
a ^= (Integer.highestOneBit(acc) ^ b) + (a >>> (this.seed & 31));
break;
}
}

// acc ^ acc is zero, so b -= b - a leaves b equal to a.
b -= b - a + (acc ^ acc);
int t = acc - a * acc;
// Expands to (a ^ b) + a with wraparound, and a ^ b is zero here, so acc also ends equal to a.
acc = t + ((a ^ b) - (t - a));

// The six masked bits give 0 to 63, shifted into the printable range 32 to 95.
int code = 32 + ((Integer.rotateLeft(acc, 9) - b ^ a) & 63);
out.append((char) code);
}

return out.toString();
}

/**
 * Produces one int per input int for up to 32 elements. x, y and acc carry across elements, so
 * each output depends on all earlier inputs.
 */
public int[] mixInts(final int[] input)
{
int x = this.seed;
int y = Integer.reverse(x) ^ 0x258af32c;
int acc = 629863212;

int n = (input == null) ? 0 : Math.min(input.length, 32);
int[] out = new int[n];

for (int i = 0; i < n; i++)
{
int v = input[i];

int k = 4;
do
{
// bitCount(acc) ^ acc differs from acc exactly when bitCount is nonzero, that is when acc is not
// zero; a zero acc takes the shift branch.
if ((Integer.bitCount(acc) ^ acc) != acc)
{
acc = y * x;
}
else
{
x += (x << (acc & 31)) - Integer.rotateRight(acc, this.seed & 31);
}
}
while (--k > 0);

int t = (y ^ acc * v) + (x - v);
int shift = acc & 31;
x += (t >>> (t & 31)) + (t << shift);
y = t - Integer.rotateRight(acc, this.seed & 31);

// Parsed as (acc >>> shift) & 3.
int mode = acc >>> shift & 3;
switch (mode)
{
case 0:
{
x -= Integer.reverse(y) ^ y;
break;
}
case 1:
{
acc += Integer.rotateLeft(x, this.seed & 31);
break;
}
default:
{
// Simplifies to y = lowestOneBit(v) ^ (y * y), because y ^ y cancels.
y ^= Integer.lowestOneBit(v) ^ y ^ y * y;
break;
}
}

out[i] = Integer.rotateLeft(acc, 14) + y ^ x;
}

return out;
}

/**
 * Groups up to 32 values into buckets 0 to 5, processing the prefix back to front. The
 * LinkedHashMap orders bucket keys by first use. Each value is stored xored with x1 as it stands
 * at that step, and x1 changes per element, so there is no single mask that restores the inputs.
 */
public Map<Integer, List<Integer>> groupByBucket6(final int[] arr)
{
int x0 = this.seed;
int x1 = Integer.bitCount(x0) ^ 0x258af3fc;
int acc = 629863420;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);

Map<Integer, List<Integer>> map = new LinkedHashMap<>();

for (int i = 0; i < n; i++)
{
int val = arr[(n - 1) - i];

int m = this.seed;
x1 -= acc + m;
acc *= m;
x0 = x0 + x1 + (Integer.reverseBytes(m) ^ x1);

// The value's low five bits set the rotation, so the element itself helps choose the branch.
int r = Integer.rotateRight(x0, val & 31);
r = r & 3;

switch (r)
{
case 0:
{
x1 = x1 & 0x262 ^ (this.seed | x1);
break;
}
case 1:
{
x0 -= Integer.lowestOneBit(x0) ^ acc;
break;
}
case 2:
{
acc = (x1 + val) * 263 - (acc + x1) * 741;
break;
}
case 3:
{
acc ^= (x1 + acc) * 537 + (acc >>> (x1 & 31));
break;
}
default:
{
x0 -= this.seed ^ acc;
break;
}
}

// Masking the sign bit keeps the remainder in 0 to 5.
int bucket = ((Integer.rotateLeft(acc, 31) + x1 ^ x0) & 0x7FFFFFFF) % 6;

List<Integer> list = map.get(bucket);
if (list == null)
{
list = new ArrayList<>();
map.put(bucket, list);
}

list.add(val ^ x1);
}

return map;
}

/**
 * Derives one mixed int per input element (up to 32), then selection-sorts those mixed values,
 * ascending or, when desc is true, descending. The inputs themselves are not returned. Comparisons
 * are strict, so among equal values the first one found is taken; for {5, 2, 9} ascending, the
 * first pass picks 2 and yields {2, 5, 9}.
 */
public int[] sortMixed(final int[] input, final boolean desc)
{
int a = this.seed;
int b = Integer.reverse(a) ^ 0x258af483;
int acc = 629863555;

int n = (input == null) ? 0 : Math.min(input.length, 32);
int[] tmp = new int[n];

for (int i = 0; i < n; i++)
{
int v = input[i];

int t = a - (acc ^ Integer.reverseBytes(b));
int r = t & 31;
acc = Integer.rotateLeft(t, r) ^ (Integer.reverse(b) ^ b);

for (int k = 4; k-- > 0; )
{
// t, v and acc are fixed in this loop and b is not read on the right, so all four passes assign
// the same value.
b = t + v + Integer.rotateLeft(acc, v & 31) + t;
}

b ^= Integer.reverseBytes(v) ^ t;

// Holds for any non-negative t, and for r = 0; a negative t with r > 0 becomes non-negative after
// the unsigned shift and takes the else branch.
if (t >>> r <= t)
{
a = t - ((b | b) ^ b & 0x86);
b -= this.seed + acc;
}
else
{
a = t ^ ((t | acc) ^ t & 7) - (Integer.reverseBytes(this.seed) ^ acc);
}

tmp[i] = Integer.rotateLeft(acc, 8) ^ a ^ b;
}

for (int i = 0; i < n; i++)
{
int best = i;
for (int j = i + 1; j < n; j++)
{
boolean better = (desc) ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
if (better)
{
best = j;
}
}

int swap = tmp[i];
tmp[i] = tmp[best];
tmp[best] = swap;
}

return tmp;
}

/**
 * Mixes one int with seed through a three-step phase on b, a four-step phase on acc, and a final
 * rotation.
 */
public int mixInt(final int in)
{
int k = this.seed ^ in;
int a = Integer.reverseBytes(k) ^ 0x258af2ce;
int acc = 629863118;
// Subtraction binds tighter than xor, and k - k is zero, so b = k ^ -((seed | a) ^ (a & 0x3C3)).
int b = k ^ (k - k) - ((this.seed | a) ^ a & 0x3C3);

for (int i = 0; i < 3; i++)
{
int m = this.seed;
b ^= a << (m & 31) >= b ? a - m ^ Integer.rotateRight(b, in & 31) : Integer.highestOneBit(m) ^ b;
}

int t1 = a ^ Integer.rotateRight(a, this.seed & 31);

for (int i = 0; i < 4; i++)
{
// Compares b shifted right by 0 to 3 unsigned bits against t1, choosing per step between an xor
// update and a subtraction.
if (b >>> (i & 31) < t1)
{
acc ^= (t1 >> (b & 31)) + ((acc | t1) ^ acc & 0x2FB);
}
else
{
acc -= Integer.lowestOneBit(t1) ^ t1;
}
}

int shifted = t1 >> (t1 & 31);
int m = this.seed;
// Parsed as (rotateLeft(...) - (acc - m)) ^ shifted.
return Integer.rotateLeft(acc + in - (m + shifted), 1) - (acc - m) ^ shifted;
}

/**
 * Passes value through a fresh HashMixer4's mixValue first, then mixes that result with seed
 * through conditional and shift steps.
 */
public int finalizeMix(final int value)
{
HashMixer4 mixer = new HashMixer4();
int mixed = mixer.mixValue(value);

int x = this.seed ^ mixed;
int acc = 629863352;
int y = (Integer.reverseBytes(x) ^ 0x258af3b8) + (x + mixed);

for (int i = 0; i < 4; i++)
{
// Compares x + i, which can wrap, against acc on each of four steps, choosing to scale x or to
// rebuild acc.
if (x + i >= acc)
{
x = (x + x) * 619;
}
else
{
acc = y - x + ((x | y) ^ x & 0x240);
}
}

int z = y ^ (Integer.bitCount(x) ^ x);
Integer.rotateRight(z, x & 31);

for (int i = 0; i < 2; i++)
{
x -= z >> (x & 31) ^ Integer.rotateLeft(z, this.seed & 31);
}

return Integer.rotateLeft(acc ^ (acc << (x & 31)) - (mixed ^ acc), 23) + z ^ x;
}

/**
 * Returns min(64, max(0, limit)) longs, so a negative limit gives an empty list and 100 gives 64.
 * limit also seeds acc, so different limits give different sequences, not prefixes of one another.
 */
public List<Long> longSequence(final int limit)
{
int acc = this.seed ^ limit;
int mix = Integer.reverse(acc) ^ 0x258af25c;

List<Long> out = new ArrayList<>();
int max = Math.max(0, limit);
int n = Math.min(64, max);

int carry = 629863004;

for (int i = 0; i < n; i++)
{
carry += (carry + acc) * 257 - ((this.seed | mix) ^ mix & 0xCB);

int d = acc - mix;
mix = d + Integer.rotateRight(acc, d & 31);

int m = (mix + i) * 797;

switch ((m & 3))
{
case 0:
{
acc -= (acc ^ carry) + (mix - this.seed);
break;
}
case 1:
{
mix -= carry + i - (carry - mix);
break;
}
case 2:
{
acc -= Integer.bitCount(acc) ^ carry;
break;
}
case 3:
{
mix ^= i;
break;
}
default:
{
acc -= acc + acc;
break;
}
}

// The int is sign-extended, then shifted so it fills only the high 32 bits.
long packed = (long) (Integer.rotateLeft(carry, 2) - mix ^ acc) << 32;
// Masking stops carry's sign from spreading into the high half.
long low = carry & 0xFFFFFFFFL;

// packed's low half is zero, so this places carry's bits in the low half unchanged.
out.add(packed ^ low);
}

return out;
}

/**
 * Walks the first 64 characters from last to first, so "abc" is read as c, b, a, and the pieces
 * concatenate to that reversed prefix.
 */
public List<String> chunkReversed(final String s)
{
int a = this.seed;
int b = Integer.reverse(a) ^ 0x258af480;

String str = (s == null) ? "" : s;
int n = Math.min(str.length(), 64);

List<String> pieces = new ArrayList<>();
StringBuilder cur = new StringBuilder();

int carry = 629863552;

for (int i = 0; i < n; i++)
{
// A fresh array per character; its three entries are shift amounts that fold a into carry.
int[] coeff = new int[3];
char c = str.charAt((n - 1) - i);

int left = Integer.rotateRight(b, a & 31);

coeff[0] = (carry | c) ^ carry & 0x3A;
coeff[1] = (carry + a) * 751;
coeff[2] = left >>> (left & 31);

for (int k = 0; k < coeff.length; k++)
{
carry = carry + (a >>> (coeff[k] & 31));
}

int x = left ^ (left >>> (carry & 31));
carry += (Integer.highestOneBit(a) ^ x) - ((x | c) ^ x & 0x1A8);
// a is never reassigned in this method, so it stays equal to seed; (a | a) ^ (a & 0x3C9) is a with
// the bits of 0x3C9 cleared.
b = x + ((a | carry) ^ a & 0x8C ^ ((a | a) ^ a & 0x3C9));

cur.append(c);

int mix = (Integer.rotateLeft(carry, 22) ^ a) ^ b;
// Cuts only when bits 0 and 2 of mix are both clear.
if ((mix & 5) == 0)
{
pieces.add(cur.toString());
cur = new StringBuilder();
}
}

if (cur.length() > 0)
{
pieces.add(cur.toString());
}

return pieces;
}

/**
 * Splits the first 64 characters in order; a piece closes after any character whose mix is even.
 */
public List<String> chunkAdaptive(final String s)
{
int a = this.seed;
int b = Integer.bitCount(a) ^ 0x258af4c9;

String str = (s == null) ? "" : s;
int n = Math.min(str.length(), 64);

List<String> pieces = new ArrayList<>();
StringBuilder cur = new StringBuilder();

int mode = 629863625;

for (int i = 0; i < n; i++)
{
char c = str.charAt(i);

int x = (a >>> (mode & 31)) + a * b;
int m = this.seed;

if (mode + m == x)
{
x ^= (b | c) ^ b & 0x48 ^ mode + c;
}
else
{
b -= mode ^ b;
}

int t = x - m ^ b;

// Clearing x's top set bit leaves its low two bits unchanged unless x is 1, 2 or 3.
int sel = Integer.highestOneBit(x) ^ x;
switch ((sel & 3))
{
case 0:
{
// t ^ t is zero, so mode becomes t ^ mode.
mode = (t ^ mode) + (t ^ t);
break;
}
case 1:
{
int r = t & 31;
mode += Integer.rotateRight(t, r) + Integer.rotateRight(x, r);
break;
}
case 2:
{
// Parsed as (mode - t) ^ mode.
mode = mode - t ^ mode;
break;
}
case 3:
{
mode -= (mode + c) * 469 + (mode - mode);
break;
}
default:
{
t -= this.seed + x;
break;
}
}

int m2 = this.seed;
b = t - (x + m2 + (m2 + mode));
// x - (b + x) is -b, so a becomes the negation of b.
a = x - (b + x);

cur.append(c);

int mix = (Integer.rotateLeft(mode, 27) - b ^ a);
if ((mix & 1) == 0)
{
pieces.add(cur.toString());
cur = new StringBuilder();
}
}

if (cur.length() > 0)
{
pieces.add(cur.toString());
}

return pieces;
}

/**
 * Combines two hashes and seed. shifts holds two derived rotation amounts, which rotate b before
 * it enters the final xor.
 */
public int combineHash(final int h1, final int h2)
{
int[] shifts = new int[2];

int q = h2 ^ h1 ^ this.seed;

int a = Integer.reverseBytes(q) ^ 0x258af40a;
int b = 629863434;

shifts[0] = (629863434 + a) * 59;
shifts[1] = (629863434 + h1) * 691;

for (int i = 0; i < shifts.length; i++)
{
b += (this.seed ^ a) + Integer.rotateRight(b, shifts[i] & 31);
}

// Parsed as rotateLeft((h1 | q) ^ (q & 0x3A2) ^ (b ^ (a ^ h1) ^ seed * q), 7) ^ q ^ a.
return Integer.rotateLeft((h1 | q) ^ q & 0x3A2 ^ (b ^ (a ^ h1) ^ this.seed * q), 7) ^ q ^ a;
}

/**
 * Mixes one int with seed, picks w by comparing t - seed with carry, and then lets the low two
 * bits of (t + carry) * 359 choose one last adjustment.
 */
public int mixSingle(final int in)
{
int k = this.seed ^ in;
int m = Integer.reverseBytes(k) ^ 0x258af1ff;

// Parsed as k ^ (0 - seed * m), that is k xored with the negated product.
int t = k ^ 0 - this.seed * m;
int u = 629862911 + ((t | m) ^ t & 0x3DD ^ m - in);
int v = u ^ ((t | u) ^ t & 0x34F) + (u - m);
int r = in & 31;

int carry = v + (Integer.rotateLeft(t, r) + (v + m) * 389);

int s = this.seed;
int w;
if (t - s <= carry)
{
w = Integer.highestOneBit(s) ^ carry;
}
else
{
w = m ^ t + t;
}

int sum = t + carry;
switch (sum * 359 & 3)
{
case 0:
{
carry ^= carry - t;
break;
}
case 1:
{
w += this.seed + carry - sum * 541;
break;
}
case 2:
{
t -= (t + w) * 367 ^ (this.seed ^ carry);
break;
}
default:
{
t -= Integer.rotateRight(w, w & 31) - Integer.rotateRight(w, r);
break;
}
}

return Integer.rotateLeft(carry, 8) ^ t ^ w;
}

/**
 * Produces one int per element for up to 32 elements; c0, c1 and mode carry from one element to
 * the next.
 */
public int[] mixArray(final int[] arr)
{
int c0 = this.seed;
int c1 = Integer.reverseBytes(c0) ^ 0x258af349;

int mode = 629863241;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);
int[] out = new int[n];

for (int i = 0; i < n; i++)
{
int v = arr[i];

int t = c1 + (c0 >>> (c1 & 31));
int x = mode - (c0 & 0x350 ^ (c0 | mode) ^ this.seed + t);

Integer.bitCount(t);

int m = this.seed;
int p = t >>> (m & 31);
// t ^ t is zero, so mode becomes x - m.
mode = x - m ^ (t ^ t);

int j = 2;
do
{
// c1 is not read on the right and mode stays fixed, so only the last pass, with j = 1, decides c1.
c1 = ((this.seed | mode) ^ mode & 0x248) + (Integer.reverse(j) ^ mode);
}
while (--j > 0);

// Equals p * (1 - seed) with wraparound.
int q = p - this.seed * p;
c0 = mode - q - (q + c1) * 973 ^ q;

out[i] = Integer.rotateLeft(mode, 12) ^ c0 ^ c1;
}

return out;
}

/**
 * Mixes one int with seed through a short fixed sequence of steps, with no branches.
 */
public int mixValue(final int in)
{
int[] d = new int[2];
int m = this.seed ^ in;
int k = Integer.reverse(m) ^ 0x258af3a8;
int base = 629863336;

d[0] = m - k;
// An arithmetic right shift of a positive constant, so d[1] lies between 0 and that constant.
d[1] = 629863336 >> (m & 31);

for (int i = 0; i < 2; i++)
{
base -= d[i] + k;
}

// Parsed as m - ((bitCount(m) ^ m) ^ (m - in)).
int p = m - (Integer.bitCount(m) ^ m ^ m - in);
int q = k + (p - base + ((in | k) ^ k & 0x343));
int r = base + (((this.seed | base) ^ base & 0x1F3) - p * base);

// Parsed as ((q + p) * 287 + r * q) ^ q ^ (p ^ rotateLeft(r, 7)).
return (q + p) * 287 + r * q ^ q ^ (p ^ Integer.rotateLeft(r, 7));
}

/**
 * Splits the first 64 characters read from last to first, closing a piece whenever bit 2 of mix is
 * clear, and returns the pieces as an array.
 */
public String[] splitToArray(final String s)
{
int t = this.seed;
int x = Integer.reverseBytes(t) ^ 0x258af308;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

List<String> pieces = new ArrayList<>();
StringBuilder cur = new StringBuilder();

int carry = 629863176;

for (int i = 0; i < n; i++)
{
char c = safe.charAt((n - 1) - i);

int m = this.seed;
carry = carry + (x ^ t) ^ (x + m) * 163;

// The two sides are equal only in rare states; that case multiplies t by x, otherwise t takes a
// larger subtraction.
if ((t ^ m) == carry)
{
t = t * x;
}
else
{
t = t - ((carry + carry) * 273 + Integer.rotateRight(x, m & 31));
}

int y = (x + t) * 433;
x = y - ((Integer.reverseBytes(carry) ^ t) + ((t | y) ^ t & 0x21D));

cur.append(c);

int mix = (Integer.rotateLeft(carry, 12) - x) ^ t;
if ((mix & 4) == 0)
{
pieces.add(cur.toString());
cur = new StringBuilder();
}
}

if (cur.length() > 0)
{
pieces.add(cur.toString());
}

return pieces.toArray(new String[pieces.size()]);
}

/**
 * Folds up to the first 32 longs into one long. Each element is first reduced to an int lane by
 * xoring its high and low halves; 0x0000000100000002L gives lane 1 ^ 2 = 3.
 */
public long foldLongs(final long[] arr)
{
int secret = this.seed;
int mix = Integer.bitCount(secret) ^ 0x258af1c1;
int base = 629862849;

int len = (arr == null) ? 0 : Math.min(arr.length, 32);

for (int i = 0; i < len; i++)
{
long v = arr[i];
int lane = (int) (v ^ v >>> 32);

base += Integer.reverse(secret) ^ secret;
int r = lane & 31;
int t = secret + (Integer.rotateLeft(mix, r) ^ (Integer.lowestOneBit(this.seed) ^ base));
secret = t + (Integer.reverseBytes(base) ^ t);

// Parsed as ((mix | base) ^ (mix & 0x251)) & 3.
int sel = ((mix | base) ^ mix & 0x251) & 3;
switch (sel)
{
case 0:
{
secret += Integer.rotateLeft(mix, r) - (this.seed ^ secret);
break;
}
case 1:
{
secret += secret + mix;
break;
}
case 2:
{
base -= Integer.rotateRight(secret, secret & 31);
break;
}
case 3:
{
mix += mix * lane + (mix >> r);
break;
}
default:
{
mix += (secret + secret) * 791 + (this.seed + base);
break;
}
}

for (int k = 0; k < 1; k++)
{
mix = (this.seed + secret) * 521 - (mix ^ (base + lane) * 217 + secret * lane) * secret;
}

// Shifting left by up to 31 bits can clear all but a few low bits of mix before the next element.
mix <<= secret & 31;
}

// The high half is the mixed int and the low half is base, masked so its sign does not spread.
return (long) (Integer.rotateLeft(base, 19) - mix ^ secret) << 32 ^ base & 0xFFFFFFFFL;
}

/**
 * The seed parameter hides the field; the code reaches the field through this.seed and combines
 * the two as k.
 */
public int hashString(final String s, final int seed)
{
int k = (seed ^ this.seed);
int t = Integer.reverseBytes(k) ^ 0x258af448;

int h = 629863496;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);

Integer.lowestOneBit(t);

for (int j = 0; j < 3; j++)
{
// t + (h - t + R) equals h + R, so each pass sets t to h plus h rotated right by seed's low five
// bits, and all three passes assign the same value.
t += h - t + Integer.rotateRight(h, this.seed & 31);
}

int r = Integer.rotateLeft(t, h & 31) + (h ^ c);
t -= r >>> (r & 31);
int mixed = r + h - (t + c) * 475;
h = h * t ^ c * t;
// k is overwritten on every character, so the returned k reflects only the last character
// processed; for null or empty input it stays the xor of the two seeds.
k = mixed - mixed * mixed;
}

return Integer.rotateLeft(h, 5) + t ^ k;
}

/**
 * Returns min(64, max(0, countLimit)) longs. back counts down from n - 1, so the same index gets
 * different mixing for different lengths.
 */
public List<Long> generateLongs(final int countLimit)
{
int acc = this.seed ^ countLimit;
int mix = Integer.reverse(acc) ^ 0x258af451;

int carry = 629863505;

List<Long> out = new ArrayList<>();
int n = Math.min(64, Math.max(0, countLimit));

for (int i = 0; i < n; i++)
{
int back = n - 1 - i;
Integer.rotateRight(carry, back & 31);

for (int j = 0; j < 4; j++)
{
carry += Integer.rotateRight(acc, carry & 31);
}

// Parsed as acc ^ (back + acc).
int t = acc ^ back + acc;
acc = t - ((mix + t) * 315 ^ (mix ^ carry));

int rot;
if (carry * acc != carry)
{
int m = this.seed;
rot = Integer.rotateLeft(carry ^ ((mix | acc) ^ mix & 0x32E ^ carry * m), m & 31);
}
else
{
rot = (this.seed + mix) * 171 - (acc - mix);
}

// Equals mix + seed, because rot cancels out.
int u = mix + rot - (rot - this.seed);
// u ^ u is zero, so mix becomes u ^ (rot >> (u & 31)).
mix = u ^ (rot >> (u & 31) ^ (u ^ u));
carry = rot + rot * acc;

// High half from the mixed int, low half from carry masked so its sign does not spread.
long packed = (long) (Integer.rotateLeft(carry, 24) + mix ^ acc) << 32 ^ carry & 0xFFFFFFFFL;

out.add(packed);
}

return out;
}

/**
 * Re-encodes the first 64 characters, read from last to first, into characters 32 to 95, one per
 * input character.
 */
public String scrambleText(final String s)
{
int t = this.seed;
int x = Integer.reverseBytes(t) ^ 0x258af169;

int z = 629862761;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

StringBuilder out = new StringBuilder();

for (int i = 0; i < n; i++)
{
char c = safe.charAt((n - 1) - i);

// The char widens to an int before reverseBytes, so its 16 bits move into the top two bytes.
int q = ((t | x) ^ x & 0x79) + (Integer.reverseBytes(c) ^ z);

for (int j = 3; j-- > 0; )
{
// j runs 2, 1, 0, so lowestOneBit(j) is 2, 1 and 0 across the passes.
if ((Integer.lowestOneBit(j) ^ z) <= x)
{
z += (q + c) * 573 + ((this.seed | z) ^ z & 0x21E);
}
else
{
x -= (Integer.bitCount(this.seed) ^ x) + Integer.rotateLeft(q, this.seed & 31);
}
}

z ^= (this.seed ^ q) - (Integer.highestOneBit(z) ^ z);
Integer.rotateLeft(q, this.seed & 31);

int u = x ^ z;

for (int k = 0; k < 3; k++)
{
// x does not change in this loop, so every pass gives q the same value.
q = this.seed ^ x;
}

t = u - q * this.seed;

out.append((char) (((Integer.rotateLeft(z, 29) + x ^ t) & 0x3F) + 32));
}

return out.toString();
}

/**
 * Splits the first 64 characters in order, closing a piece only when the low three bits of mix are
 * all zero, and returns the pieces as an array.
 */
public String[] splitTokens(final String s)
{
int x = this.seed;
int y = Integer.bitCount(x) ^ 0x258af246;

int t0 = 629862982;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

List<String> out = new ArrayList<>();
StringBuilder cur = new StringBuilder();

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);

int m = this.seed;
int shift = y >> (m & 31);

// (t0 | t0) ^ (t0 & 0x128) is t0 with the bits of 0x128 cleared.
x = (x & 0x297 ^ (x | t0)) + ((t0 | t0) ^ t0 & 0x128) + (y >>> (m & 31)) + (shift >> (t0 & 31));

int u = shift - ((m | shift) ^ shift & 0x24E);
int w = Integer.reverseBytes(t0) ^ u;
int m2 = this.seed;
y = u ^ (w ^ t0 + m2);
t0 -= m2 + x;

cur.append(c);

int mix = (Integer.rotateLeft(t0, 7) + y) ^ x;
if ((mix & 7) == 0)
{
out.add(cur.toString());
cur = new StringBuilder();
}
}

if (cur.length() > 0)
{
out.add(cur.toString());
}

return out.toArray(new String[out.size()]);
}

/**
 * Builds a new map from src in its iteration order; null src gives an empty map and a null prefix
 * counts as "". Each key becomes prefix + String.valueOf(key) + a hex suffix from the running
 * state, which advances once per entry. Values pass through String.valueOf, so a null key or value
 * becomes "null". If two built keys are equal, the later put replaces the earlier value.
 */
public Map<String, String> prefixKeys(final Map<String, String> src, final String prefix)
{
int t = this.seed;
int z = Integer.bitCount(t) ^ 0x258af36e;

int x = 629863278;

Map<String, String> out = new LinkedHashMap<>();

if (src == null)
{
return out;
}

String pre = (prefix == null) ? "" : prefix;

for (Map.Entry<String, String> e : src.entrySet())
{
String key = String.valueOf(e.getKey());
z = z + x + this.seed * t;

int acc = t - (z * z - (Integer.reverse(z) ^ x));

int j = 2;
for (int k = 2; k-- > 0; )
{
int m = this.seed;
if (acc * m < x)
{
x *= m;
}
else
{
z = acc >> (k & 31);
}
}

do
{
if ((Integer.reverseBytes(this.seed) ^ x) >= j)
{
z += (x + acc) * 101;
}
else
{
z -= (x + x) * 813;
}
}
while (--j > 0);

t = acc - ((x + acc) * 143 - (this.seed + acc));

// toHexString writes the int as unsigned hex without leading zeros, so the suffix is 1 to 8
// characters; -1 gives "ffffffff".
String text = pre + key + Integer.toHexString(Integer.rotateLeft(x, 19) - z ^ t);
out.put(text, String.valueOf(e.getValue()));
}

return out;
}

/**
 * Returns min(64, max(0, limit)) longs; limit also enters a, so different limits give different
 * sequences.
 */
public List<Long> expandLongs(final int limit)
{
int a = this.seed ^ limit;
int b = 0x258af27a ^ Integer.bitCount(a);

List<Long> out = new ArrayList<>();
int max = Math.max(0, limit);
int n = Math.min(64, max);

for (int i = 0; i < n; i++)
{
int x0 = (a | b) ^ a & 0x1EE;
int x1 = x0 + (((a | a) ^ a & 0x346) - (a >> (x0 & 31)));

// Parsed as x1 ^ x1 ^ (x1 - a), which reduces to b += x1 - a.
b += x1 ^ x1 ^ x1 - a;

int q = x1 ^ (b + b) * 881;
a = q >> (a & 31);

for (int k = 0; k < 2; k++)
{
// Each pass sets a to a * (1 - q), with wraparound.
a = a - a * q;
}

long high = (long) (Integer.rotateLeft(q, 19) - b ^ a);
// High half from the mixed int, low half from q masked so its sign does not spread.
long cell = (high << 32) ^ (q & 0xFFFFFFFFL);
out.add(cell);
}

return out;
}

/**
 * Produces one int per element for up to 32 elements; c0, c1 and t carry from one element to the
 * next.
 */
public int[] mixArrayShifted(final int[] arr)
{
int c1 = this.seed;
int c0 = Integer.reverseBytes(c1) ^ 0x258af3a4;

int t = 629863332;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);
int[] out = new int[n];

for (int i = 0; i < n; i++)
{
int v = arr[i];

int k = 2;
while (k-- > 0)
{
// Each pass sets t to 2t + (c0 ^ c1) and adds t with the bits of 0x245 cleared to c0.
t = t + t + (c0 ^ c1);
c0 += (t | t) ^ t & 0x245;
}

int[] d = new int[2];
// Reduces to (t ^ c0) - t.
int u = c0 - (c0 + t - (t ^ c0));
c0 = u + (this.seed + u);
t = c1 >>> (c1 & 31);

d[0] = (c0 + c1) * 251;
d[1] = c0 - t;

for (int j = 0; j < 2; j++)
{
int dj = d[j];
c1 -= c0 * dj - (dj + t);
}

out[i] = Integer.rotateLeft(t, 12) + c0 ^ c1;
}

return out;
}

/**
 * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by a denominator of at
 * least 1. Both are positive, so each output keeps the input's sign, is at most 128 times its
 * size, and NaN, zeros and infinities stay what they are.
 */
public double[] mixDoubles(final double[] arr)
{
int s = this.seed;
int a = Integer.bitCount(s) ^ 0x258af397;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);
double[] out = new double[n];

for (int i = 0; i < n; i++)
{
double x = arr[i];
// Keeps only the low 32 bits of the IEEE encoding; for 1.0 those bits are all zero, so bits is 0.
int bits = (int) Double.doubleToLongBits(x);

int pick = (a ^ s) & 3;

switch (pick)
{
case 0:
case 1:
{
break;
}
case 2:
{
Integer.rotateRight(a, bits & 31);
break;
}
default:
{
a += (Integer.bitCount(629863319) ^ a) + (629863319 >>> (s & 31));
break;
}
}

s = a * bits - (629863319 + a) * 659;
a = a - ((s + s) * 243 - (s - this.seed)) - bits * s;

int k = 2;
do
{
a = (a ^ (Integer.reverse(s) ^ s)) - (s ^ k);
}
while (--k > 0);

double scale = ((Integer.rotateLeft(629863319, 29) ^ s ^ a) & 0x7F) + 1.0;
// Converting to double before Math.abs keeps Integer.MIN_VALUE positive, so the denominator is
// always at least 1.
double denom = Math.abs((double) a) + 1.0;

out[i] = (x * scale) / denom;
}

return out;
}

/**
 * Folds up to the first 32 longs into one long, processed from last to first, returning the mixed
 * int in the high half and b in the low half.
 */
public long foldLongsAlt(final long[] arr)
{
int s = this.seed;
int a = Integer.bitCount(s) ^ 0x258af486;
int b = 629863558;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);

for (int i = 0; i < n; i++)
{
long v = arr[(n - 1) - i];

int r = a & 31;
s += Integer.rotateRight(a, r);

int t = b ^ (Integer.lowestOneBit(this.seed) ^ a);
int u = t ^ t - s;
b = u - (Integer.highestOneBit(a) ^ u);
a ^= Integer.rotateLeft(s, r) - (s - a);

Integer.highestOneBit((int) (v ^ v >>> 32));

for (int k = 0; k < 4; k++)
{
// Each pass sets s to (s & 0x3D8) ^ (s | a).
s = s & 0x3D8 ^ (s | a);
}
}

return (long) (Integer.rotateLeft(b, 26) - a ^ s) << 32 ^ b & 0xFFFFFFFFL;
}

/**
 * The seed parameter hides the field; both are xored into q at the start.
 */
public int hashStringSeeded(final String s, final int seed)
{
int q = seed ^ this.seed;

int a = 629863442;
int b = Integer.bitCount(q) ^ 0x258af412;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

for (int i = 0; i < n; i++)
{
char c = safe.charAt(i);

int left = (Integer.highestOneBit(c) ^ a) - (a + b);
b ^= Integer.rotateLeft(q, this.seed & 31) + (b + c);

int mix = left + ((left ^ c) + q * c);
q -= (c + q) * 385;

if (mix * q >= b)
{
int t0 = (mix | b) ^ mix & 0x270;
a = t0 - (t0 + b + (q + b) * 605);
}
else
{
a = q + q + mix;
}

for (int j = 0; j < 3; j++)
{
if (a >>> (this.seed & 31) <= j)
{
// Parsed as a += (q + b) ^ (a - b).
a += q + b ^ a - b;
}
else
{
q -= b * j + (b ^ j);
}
}
}

return Integer.rotateLeft(a, 12) - b ^ q;
}

/**
 * Scales each of up to 32 doubles by a factor from 1 to 128 over |b| + 1, so signs, NaN, zeros and
 * infinities carry through as in mixDoubles.
 */
public double[] mixDoublesAlt(final double[] arr)
{
int a = this.seed;
int b = Integer.bitCount(a) ^ 0x258af41a;

int c = 629863450;

int n = (arr == null) ? 0 : Math.min(arr.length, 32);
double[] out = new double[n];

for (int i = 0; i < n; i++)
{
double x = arr[i];
int bits = (int) Double.doubleToLongBits(x);

a ^= c - bits ^ Integer.rotateRight(b, this.seed & 31);

// Parsed as (a >>> (c & 31)) & 3, giving one of four updates.
int sel = a >>> (c & 31) & 3;

if (sel == 0)
{
c += (this.seed + a) * 693 - (c + bits) * 919;
}
else if (sel == 1)
{
b += a - this.seed;
}
else if (sel == 2)
{
c += (Integer.bitCount(this.seed) ^ b) - (c ^ a);
}
else
{
a = (c << (a & 31)) + (c - this.seed);
}

int t = c - bits * c;
int u = t - ((b ^ a) - (b << (t & 31)));
c = u - b - (u + a);

double flip = (Integer.rotateLeft(c, 24) + b ^ a) & 0x7F;
double numer = x * (flip + 1.0);
double denom = Math.abs((double) b) + 1.0;

out[i] = numer / denom;
}

return out;
}

/**
 * Like prefixKeys in its null handling, ordering and collision behaviour, but each key's hashCode
 * enters the state, so the hex suffix depends on the key text as well as its position.
 */
public Map<String, String> prefixKeysHashed(final Map<String, String> src, final String prefix)
{
int s = this.seed;
int base = Integer.bitCount(s) ^ 0x258af2de;
int acc = 629863134;

Map<String, String> out = new LinkedHashMap<>();

if (src == null)
{
return out;
}

String pre = (prefix == null) ? "" : prefix;

for (Map.Entry<String, String> e : src.entrySet())
{
String key = String.valueOf(e.getKey());
int t = key.hashCode();

int m = this.seed;
int u = s + (acc - m ^ s - acc);

int sel = (u ^ m) & 3;
switch (sel)
{
case 0:
{
u += acc - base;
break;
}
case 1:
{
base = acc * t - (base >>> (acc & 31));
break;
}
case 2:
{
acc -= acc ^ u;
break;
}
case 3:
{
acc += (acc + acc) * 811;
break;
}
default:
{
acc ^= (acc + u) * 487;
break;
}
}

int v = acc + (base - t + (base + u));
// Parsed as v ^ (v >>> (base & 31)).
acc = v ^ v >>> (base & 31);
s = u - ((base ^ m) + (u - m));

Integer.lowestOneBit(m);

for (int k = 0; k < 2; k++)
{
acc += Integer.reverseBytes(base) ^ base;
}

out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 29) - base ^ s), String.valueOf(e.getValue()));
}

return out;
}

/**
 * Returns running totals for up to 32 ints: out[i] is total after i + 1 steps, and each step
 * subtracts a mixed long with wraparound, so out[i - 1] - out[i] is that step's term.
 */
public long[] accumulateLongs(final int[] input)
{
int acc = this.seed;
Integer.reverseBytes(acc);

int n = (input == null) ? 0 : Math.min(input.length, 32);
long[] out = new long[n];

int carry = 629862950;
long total = 0L;

for (int i = 0; i < n; i++)
{
int v = input[i];

for (int k = 2; k-- > 0; )
{
if ((acc + acc) * 759 >= carry)
{
acc -= (carry + v) * 889;
}
else
{
acc += acc >>> (acc & 31);
}
}

int u = acc + (acc >> (carry & 31));
int w = v + u ^ carry + carry;
acc = u + u * carry;

// Holds only in rare states; then both w and carry change, otherwise only acc does.
if ((w + w) * 167 == carry)
{
w ^= (carry + w) * 193;
carry ^= (carry >>> (w & 31)) - ((acc | w) ^ acc & 0x148);
}
else
{
acc -= (w + acc) * 347 ^ w >>> (acc & 31);
}

// Parsed as total -= ((long) mixedInt << 32) ^ (carry & 0xFFFFFFFFL).
total -= (long) (w ^ (Integer.rotateLeft(carry, 11) ^ acc)) << 32 ^ carry & 0xFFFFFFFFL;

out[i] = total;
}

return out;
}

/**
 * Returns nine counters for the first 64 positions, read from last to first; each position adds 1
 * to 4 to one counter. acc is never reassigned, so it stays equal to seed throughout.
 */
public int[] histogramText(final String s)
{
int acc = this.seed;
int carry = Integer.bitCount(acc) ^ 0x258af32a;
int z = 629863210;

String safe = (s == null) ? "" : s;
int n = Math.min(safe.length(), 64);

int[] buckets = new int[9];

for (int i = 0; i < n; i++)
{
safe.charAt((n - 1) - i);

int[] coeff = new int[4];
int t = carry - (Integer.lowestOneBit(this.seed) ^ acc);
int m = this.seed;

coeff[0] = (t | m) ^ t & 0x55;
coeff[1] = (m + acc) * 201;
coeff[2] = t * acc;
coeff[3] = t << (z & 31);

for (int k = 0; k < 4; k++)
{
// z is overwritten on each pass, so only coeff[3], which already used the old z, decides the
// result.
z = (coeff[k] | acc) ^ acc & 0x283;
}

carry = t ^ (z << (z & 31)) + (Integer.reverseBytes(z) ^ z);
// z - z is zero, so z becomes z ^ acc.
z = z - z + (z ^ acc);

int k = 2;
do
{
// acc - acc is zero, so only z changes in this loop.
carry += acc - acc;
z += (z | carry) ^ z & 0x338;
}
while (--k > 0);

// Masking the sign bit keeps the index in 0 to 8.
int pos = ((Integer.rotateLeft(z, 19) + carry ^ acc) & 0x7FFFFFFF) % 9;
buckets[pos] = buckets[pos] + (carry & 3) + 1;
}

return buckets;
}

/**
 * Produces one int per element for up to 32 elements; a, b and c carry from one element to the
 * next, and each element feeds back into a.
 */
public int[] mixIntsAlt(final int[] input)
{
int a = this.seed;
int b = Integer.reverse(a) ^ 0x258af41a;

int c = 629863450;

int n = (input == null) ? 0 : Math.min(input.length, 32);
int[] out = new int[n];

for (int i = 0; i < n; i++)
{
int v = input[i];

int m = this.seed;
int x = c - ((a ^ m) - ((c | m) ^ c & 0x1D4));

int y;
// Compares the wrapping product a * b with the element, so the input value picks how x and y are
// formed.
if (a * b < v)
{
x = b >> (b & 31);
y = Integer.reverseBytes(b) ^ x;
}
else
{
y = (m | b) ^ b & 0x20;
}

c = x - y;
// c ^ c is zero, so z starts equal to a.
int z = a - (c ^ c);

// 0x190 has its low two bits clear, so the selector is just b & 3, and 2 and 3 both take the
// default branch.
switch (((b | b) ^ b & 0x190) & 3)
{
case 0:
{
int r = c & 31;
z += Integer.rotateLeft(b, r) + Integer.rotateRight(z, r);
break;
}
case 1:
{
z += b - c + (c + z);
break;
}
default:
{
c ^= c >> (c & 31);
break;
}
}

a = z + (c - v - (z + b));
out[i] = Integer.rotateLeft(c, 3) - b ^ a;
}

return out;
}

/**
 * Derives two magnitudes, each at least 1, from |aRaw| and |bRaw| plus a derived low byte plus
 * one. It then returns their greatest common divisor xored with a mix of r and q.
 */
public long combineLongs(final int aRaw, final int bRaw)
{
int x = aRaw ^ bRaw ^ this.seed;
int y = Integer.reverseBytes(x) ^ 0x258af3e0;
int h = y + ((y + x) * 37 + (y - x));

int k = 4;
do
{
int s = this.seed;
h = h - (((x | s) ^ x & 0x2EB) + x * x) + (s * x + Integer.rotateRight(x, x & 31));
}
while (--k > 0);

int w;
if ((Integer.highestOneBit(h) ^ h) >= aRaw)
{
w = h + Integer.rotateLeft(629863392, h & 31);
// Rotating by zero leaves x unchanged, so this sets x to 0.
x -= Integer.rotateRight(x, 0);
}
else
{
w = h - (Integer.rotateRight(629863392, 0) ^ h * aRaw);
}

int m = this.seed;
int p = x + (629863392 - m + w);
int q = 629863392 - (p + 629863392 - ((0x258af3e0 | aRaw) ^ 0x160));
int r = p - w * m;
int q2 = q + q;

// Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648), so both
// operands are positive and the loop ends.
long numer = Math.abs((long) aRaw) + (r & 0xFF) + 1L;
long denom = Math.abs((long) bRaw) + (q & 0xFF) + 1L;

// Euclid's algorithm on the two derived magnitudes
while (true)
{
long prev = numer;
numer = denom;
if (numer == 0L)
{
// prev holds the gcd when numer reaches zero; for 12 and 18 the remainders give 12, 6, 0, and prev
// is 6. The int is sign-extended before the xor.
return prev ^ (r ^ Integer.rotateLeft(q, 7) + q2);
}
denom = prev % numer;
}
}

/**
 * The parameter s is replaced by "" when null, and the seed parameter hides the field, which the
 * code reaches through this.seed.
 */
public int hashStringMixed(String s, final int seed)
{
int t = seed ^ this.seed;
int r = Integer.reverse(t) ^ 0x258af1e5;

int c0 = 629862885;

if (s == null)
{
s = "";
}

int n = Math.min(s.length(), 64);

for (int i = 0; i < n; i++)
{
char ch = s.charAt(i);

int u = (r + (c0 + (c0 - t + (this.seed + c0)) << (ch & 31)) ^ Integer.lowestOneBit(ch)) & 3;
switch (u)
{
case 0:
case 1:
case 2:
{
break;
}
case 3:
{
Integer.reverseBytes(ch);
break;
}
default:
{
Integer.bitCount(t);
break;
}
}

// c0 and r are both reset from t and the current character, so after the loop they reflect only
// the last character read; empty input keeps their starting values.
c0 = t ^ ch;
r = c0;
}

return Integer.rotateLeft(c0, 29) - r ^ t;
}

}
