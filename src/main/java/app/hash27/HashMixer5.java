/*
 * Deterministic, seed-driven mixing over many input shapes: byte and int arrays, int pairs,
 * strings and string maps become mixed ints, longs, byte arrays, printable strings, chunk lists,
 * buckets or sorted arrays. Every method reads the shared public seed field and keeps all other
 * state in locals. Calls are therefore independent and may run in any order, but reassigning seed
 * changes every later result. Inputs are clipped first (32 array elements, 64 characters, 64
 * generated values), and a null input is handled as empty. Many pair mixers end by running
 * Euclid's algorithm on two derived positive longs and folding the resulting divisor into the
 * return value.
 */
package app.hash27;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, bytes, strings and maps.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
 public final class HashMixer5 {

 /**
  * Base key read by every method. It is public and not final, so callers may reassign it; no
  * method shown writes it, so a result depends only on the arguments and the value of seed at call
  * time.
  */
 public int seed = 0x0006F44C;
 public final long salt;

 public HashMixer5() {
  salt = 0x011BD0AEL;
 }

 /**
  * Returns one byte per input byte, up to the first 32; null gives an empty array. The state in k,
  * acc and prev carries from one position to the next, so each output byte depends on seedMix,
  * seed and every earlier input byte.
  */
 public byte[] mixBytes(byte[] input, int seedMix) {
  int k = seedMix ^ seed;
  int rev = Integer.reverse(k);
  int prev = 0x011BD1A7;
  int acc = rev ^ 0x011BD1A7;
  // Clipping is done before allocation, so out.length always equals the number of positions the
  // loop visits.
  int len = input == null ? 0 : Math.min(input.length, 32);
  byte[] out = new byte[len];
  for (int i = 0; i < len; i++) {
   byte b = input[i];
   // Java binds subtraction tighter than XOR, so this subtracts ((acc - b) ^ (reverse(seed) ^ k))
   // from acc.
   acc -= acc - b ^ (Integer.reverse(seed) ^ k);
   if ((acc ^ acc) != 31) {
    k = (Integer.highestOneBit(prev) ^ acc) - (acc + acc) * 611;
    prev += (prev >> (b & 31)) + (k + acc);
   } else {
    acc -= Integer.rotateLeft(prev, b & 31);
   }
   int mix = prev ^ (k + prev) * 533;
   int tt = 1;
   while (tt-- > 0) {
    if (seed * k > tt) {
     acc -= (mix + k) * 637 + (Integer.lowestOneBit(k) ^ acc);
    } else {
     k -= acc - k;
    }
   }
   int t = mix - (acc + k) * 205;
   prev = t ^ (t + k) * 719;
   // Addition binds tighter than XOR, so this is (rotated prev + acc) ^ k; the byte cast keeps
   // only its low 8 bits.
   out[i] = (byte) (Integer.rotateLeft(prev, 9) + acc ^ k);
  }
  return out;
 }

 /**
  * Produces a running accumulator: entry i holds the total after folding elements 0 through i, so
  * the last entry summarises the whole clipped input. A null array or an empty array gives an
  * empty result.
  */
 public long[] mixIntsToLongs(int[] src) {
  int h = seed;
  int rev = Integer.reverse(h);
  int p = 0x011BD2B5;
  int q = rev ^ 0x011BD2B5;
  int limit = src == null ? 0 : Math.min(src.length, 32);
  long[] res = new long[limit];
  long acc = 0;
  for (int i = 0; i < limit; i++) {
   int val = src[i];
   q += q * p + (h + val) * 607;
   int shift = p & 31;
   int r = h ^ Integer.rotateLeft(h, shift);
   int c = r ^ (r ^ q ^ seed + p);
   int prod = p * val;
   // Uses the low two bits of p * val to pick a case. Masking with 3 gives 0 to 3 even when the
   // product is negative, e.g. p * val = -6 gives 2.
   switch (prod & 3) {
    case 0:
     q += Integer.rotateLeft(c, shift) + (p ^ val);
     break;
    case 1:
     c ^= (Integer.reverse(q) ^ p) - (seed ^ c);
     break;
    case 2:
     q ^= p * c ^ q << (q & 31);
     break;
    case 3:
     p -= c + c;
     break;
    default:
     c -= q * p ^ prod;
     break;
   }
   int d = c - Integer.rotateLeft(c, seed & 31);
   p -= ((seed | d) ^ d & 0x12C) - (Integer.bitCount(p) ^ p);
   int e = d + (Integer.bitCount(p) ^ p ^ d - seed);
   h = e ^ e + q + (val ^ q);
   // The mask on p stops sign extension from filling the high half. Without it, p = -1 would widen
   // to all ones and cancel the shifted high word under XOR.
   acc -= ((long) (Integer.rotateLeft(p, 25) ^ h ^ q) << 32) ^ (p & 0xFFFFFFFFL);
   res[i] = acc;
  }
  return res;
 }

 /**
  * Emits one printable character per input character. It walks the first 64 characters from last
  * to first, so "abc" is processed as c, b, a, and the output is built in that reversed order.
  */
 public String scrambleString(String s) {
  int h = seed;
  int rev = Integer.reverseBytes(h);
  int p = 0x011BD103;
  int q = rev ^ 0x011BD103;
  String str = s == null ? "" : s;
  // The clip happens before reversal, so for long strings the reversed walk starts at index 63,
  // not at the string's end.
  int len = Math.min(str.length(), 64);
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char c = str.charAt(len - 1 - i);
   int k = 2;
   do {
    if (h * h <= q) {
     p = p & 0x332 ^ (p | c) ^ Integer.rotateRight(q, c & 31);
    } else {
     q -= (h + h) * 717;
    }
   } while (--k > 0);
   p -= (h + p) * 181 + (q ^ q);
   int t = h + (c * p - (Integer.reverse(seed) ^ q));
   h = t - (Integer.reverseBytes(t) ^ p);
   q ^= p - q ^ ((p | p) ^ p & 0x326);
   // Keeping six bits and adding 0x20 maps every output into 0x20 to 0x5F. For example, low bits
   // 0x05 give 0x25, and 0x3F gives 0x5F.
   sb.append((char) (((Integer.rotateLeft(p, 17) - q ^ h) & 0x3F) + 0x20));
  }
  return sb.toString();
 }

 /**
  * Cuts the reversed first 64 characters into consecutive non-empty chunks, with boundaries chosen
  * by hash bits. Concatenating the chunks in list order rebuilds that reversed prefix exactly.
  */
 public List<String> splitChunks(String input) {
  int h = seed;
  Integer.reverseBytes(h);
  String s = input == null ? "" : input;
  int len = Math.min(s.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  int k = 0x011BD165;
  for (int i = 0; i < len; i++) {
   // Reads from the end of the clipped prefix, so the first chunk starts with the character at len
   // - 1.
   char c = s.charAt(len - 1 - i);
   int d = h * k;
   int u = 3;
   while (u-- > 0) {
    if (Integer.rotateLeft(k, seed & 31) >= 8) {
     k = k & 7 ^ (k | d);
    } else {
     d = ((k | u) ^ k & 0x340) + (h - k);
    }
   }
   int rr = Integer.rotateRight(k, h & 31);
   int t = k | k;
   int m = d ^ rr + (k & 0x366 ^ t);
   h -= (h | h) ^ h & 0x14C ^ (m ^ m);
   if ((k & 0x35F ^ t) >= 1) {
    h ^= (seed + m) * 481;
   } else {
    m ^= Integer.lowestOneBit(m) ^ k;
   }
   k ^= k;
   cur.append(c);
   // A chunk closes after the current character when bits 0 and 2 of the mixed value are both
   // clear; masking with 5 keeps only those two bits.
   if (((Integer.rotateLeft(k, 23) - m ^ h) & 5) == 0) {
    chunks.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  // Flushes any trailing characters that no boundary closed, so no input character is lost; an
  // empty input yields an empty list.
  if (cur.length() > 0) chunks.add(cur.toString());
  return chunks;
 }

 /**
  * Mixes two ints with seed into one int. All arithmetic wraps silently on overflow, and the same
  * arguments with the same seed always give the same result.
  */
 public int combineInts(int x, int y) {
  int a = y ^ x ^ seed;
  int rev = Integer.reverseBytes(a);
  int b = 0x011BD0CE;
  int c = rev ^ 0x011BD0CE;
  int d = 0x011BD0CE - seed;
  // d depends only on seed, so for a given seed every call takes the same branch whatever x and y
  // are.
  switch (d & 3) {
   case 0:
    b = 0x011BD0CE - (Integer.lowestOneBit(a) ^ c);
    break;
   case 1:
    c += a ^ 0x011BD0CE ^ c * 0x011BD0CE;
    break;
   default:
    b = 0x011BD0CE ^ (a ^ c) - (a + x);
    break;
  }
  // Each of the three rounds feeds the previous a and b back in; because of this order, a is
  // updated from x alone while b evolves from seed alone.
  for (int i = 0; i < 3; i++) {
   a ^= (a + x) * 197;
   b ^= (seed | b) ^ b & 0x30C ^ (b + seed) * 677;
  }
  int e = a ^ (b + b) * 83;
  // Precedence matters here: the multiply and the additions and subtractions group first, and only
  // then are the four terms XORed together.
  return (x + e) * 645 - (e + b) ^ e ^ Integer.rotateLeft(b, 1) ^ c - (c * b - (b ^ a));
 }

 /**
  * Returns an array the length of the clipped input. Entry i is the XOR of all packed values up to
  * i, so equal prefixes of two inputs give equal leading entries.
  */
 public long[] foldInts(int[] arr) {
  int h = seed;
  int rev = Integer.reverse(h);
  int a = 0x011BD20D;
  int b = rev ^ 0x011BD20D;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  long[] out = new long[len];
  long sum = 0;
  for (int i = 0; i < len; i++) {
   int k = arr[i];
   int j = 2;
   do {
    // Rotating by seed & 31 twice per element makes h depend on its own history even before the
    // element k is mixed in.
    h = Integer.rotateLeft(h, seed & 31);
    a ^= b >>> (b & 31) ^ (h + j) * 419;
   } while (--j > 0);
   for (int r = 0; r < 3; r++) {
    int t = a + a * h;
    a = t - ((t << (h & 31)) + (b + t));
   }
   int m = h ^ h - a;
   b = b - (b + seed + (b - seed)) + (a - seed);
   h = m + (k + m ^ Integer.rotateRight(b, m & 31));
   // The high word carries rotate(a,16) ^ h ^ b and the low word carries a. The mask keeps the
   // sign of a out of the high word.
   sum ^= ((long) (Integer.rotateLeft(a, 16) ^ h ^ b) << 32) ^ (a & 0xFFFFFFFFL);
   out[i] = sum;
  }
  return out;
 }

 /**
  * Hashes the first 64 characters in forward order, starting from seedVal ^ seed; an empty or null
  * string returns a value built only from that starting state.
  */
 public int hashStringSeeded(String str, int seedVal) {
  int a = seedVal ^ seed;
  int rev = Integer.reverse(a);
  int b = 0x011BD199;
  int c = rev ^ 0x011BD199;
  String s = str == null ? "" : str;
  int len = Math.min(s.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = s.charAt(i);
   int d;
   if ((b ^ b) <= b) {
    d = c - ((a + c) * 383 + Integer.rotateLeft(b, b & 31));
    b += a - seed;
   } else {
    d = c & 0x356 ^ (seed | c);
   }
   int e = d - (d * seed - Integer.rotateRight(b, seed & 31));
   int f = b + (a << (seed & 31));
   a = ch + f;
   c = e + (Integer.rotateLeft(a, f & 31) + (a - f));
   b = f - f ^ a - a ^ f;
   // The do-while runs four times, with t equal to 4, 3, 2 and 1. t also feeds the comparison and
   // the XOR, so the rounds are not identical.
   int t = 4;
   do {
    if ((b + t) * 737 < c) {
     b += (c | c) ^ c & 0x26F;
    } else {
     a = a ^ t ^ a * b;
    }
   } while (--t > 0);
  }
  return Integer.rotateLeft(b, 1) + c ^ a;
 }

 /**
  * Single-int mixer. Its result depends on v and seed through a, and also on which of three paths
  * the selector picks.
  */
 public int mixInt(int v) {
  int a = seed ^ v;
  int rev = Integer.reverseBytes(a);
  int b = 0x011BD459;
  int c = rev ^ 0x011BD459;
  int d = a ^ 0x011BD459;
  int e = c + (Integer.rotateRight(d, seed & 31) ^ c << (d & 31));
  // The selector depends only on v & 31 through the rotation of a fixed constant, so inputs that
  // share their low five bits always take the same case.
  int sel = Integer.rotateLeft(0x011BD459, v & 31) & 3;
  switch (sel) {
   case 0:
    d = (seed + 0x011BD459) * 813 + (Integer.highestOneBit(v) ^ e);
    break;
   case 1:
    d -= (e >> (e & 31)) - ((d | d) ^ d & 0x249);
    break;
   default:
    b = e - seed - ((0x011BD459 | seed) ^ 0x19);
    break;
  }
  // Wrapping arithmetic makes f a combination of d, seed and v; because the shifts and adds wrap,
  // no input causes an exception.
  int f = d - (seed + d - (d - v));
  return Integer.rotateLeft(b, 15) ^ f ^ e;
 }

 /**
  * Derives two positive longs from x, y and mixed state, takes their greatest common divisor by
  * Euclid's algorithm, and XORs it with mixed bits.
  */
 public long euclidMix(int x, int y) {
  int a = x ^ y ^ seed;
  int b = Integer.reverse(a) ^ 0x011BD44D;
  int c = 0x011BD44D + 0x011BD44D * a - (b ^ x);
  for (int i = 0; i < 2; i++) {
   c -= b + x;
   // XOR of b with itself cancels, so b becomes b ^ (a << i) in each round; with i being 0 then 1,
   // it first takes a and then a doubled.
   b ^= b ^ b ^ a << (i & 31);
  }
  switch (b - a & 3) {
   case 0:
    a = Integer.reverseBytes(x) ^ b;
    break;
   case 1:
    c = (a + b) * 441 - (a - x);
    break;
   case 2:
    a -= (b + x) * 655 - Integer.rotateRight(c, x & 31);
    break;
   case 3:
    c ^= Integer.rotateLeft(a, b & 31) + (c + b) * 811;
    break;
   default:
    a = (a ^ c) + (seed + b);
    break;
  }
  // Multiplying the doubled a by 93 wraps in int arithmetic; d is only used through XOR below, so
  // overflow just changes bits.
  int d = (a + a) * 93;
  int e = a ^ Integer.reverseBytes(x) ^ d;
  // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the low
  // byte plus 1 makes first at least 1.
  long first = Math.abs((long) x) + (e & 0xFF) + 1L;
  // second is also at least 1, so the loop never divides by zero and always ends. Trace for first
  // 12, second 18: 12 % 18 = 12 gives (18,12); 18 % 12 = 6 gives (12,6); 12 % 6 = 0 gives (6,0),
  // so first is 6.
  long second = Math.abs((long) y) + (c & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  // The divisor is at most about 2^31 + 256, so it fits in the low 33 bits. The int term is
  // sign-extended when XORed into the long.
  return first ^ (e ^ Integer.rotateLeft(c, 4) ^ b);
 }

 /**
  * Splits the first 64 characters in forward order into non-empty pieces whose concatenation
  * equals that prefix. A piece ends when bits 1 and 2 of the mixed value are clear.
  */
 public String[] splitWords(String txt) {
  int h = seed;
  int bits = Integer.bitCount(h);
  int w = 0x011BD153;
  int b = bits ^ 0x011BD153;
  String s = txt == null ? "" : txt;
  int len = Math.min(s.length(), 64);
  List<String> res = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = s.charAt(i);
   int a = h - (b >> (ch & 31));
   b = b - (a - ch) ^ ((a | w) ^ a & 0x4C);
   h = a ^ b - seed;
   int t = 3;
   while (t-- > 0) {
    // The three inner rounds either grow h or rewrite w, and the check is made again after each
    // change, so the rounds can take different branches.
    if (((b | w) ^ b & 0x3C1) > h) {
     h += (b | b) ^ b & 0x2BD;
    } else {
     w ^= (w ^ h) - seed * w;
    }
   }
   cur.append(ch);
   if (((Integer.rotateLeft(w, 27) - b ^ h) & 6) == 0) {
    res.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) res.add(cur.toString());
  return res.toArray(new String[0]);
 }

 /**
  * Same chunking contract as splitChunks: the clipped string is read from last to first, a piece
  * closes when bits 0 and 2 of the mixed value are clear, and any leftover is flushed at the end.
  */
 public String[] splitTokens(String txt) {
  int h = seed;
  int rev = Integer.reverse(h);
  int w = 0x011BD3E1;
  int b = rev ^ 0x011BD3E1;
  String s = txt == null ? "" : txt;
  int len = Math.min(s.length(), 64);
  List<String> res = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int idx = 0; idx < len; idx++) {
   char ch = s.charAt(len - 1 - idx);
   // The four rounds update only w, and the comparison uses b, seed and h, which do not change
   // inside the loop, so all four rounds take the same branch.
   for (int step = 0; step < 4; step++) {
    if ((b + seed) * 935 <= h) {
     w += (seed | h) ^ h & 0x1EC;
    } else {
     w = b - w ^ ((h | h) ^ h & 0x128);
    }
   }
   int m = h ^ (seed ^ b);
   w = Integer.reverse(w) ^ m;
   int n = m + (m + b);
   h = n - (n >> (seed & 31));
   cur.append(ch);
   if (((Integer.rotateLeft(w, 3) + b ^ h) & 5) == 0) {
    res.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) res.add(cur.toString());
  return res.toArray(new String[0]);
 }

 /**
  * Pair mixer returning an int. Each of the three rounds reassigns a from b alone, so after the
  * loop a is b rotated by 2 and the starting a no longer matters.
  */
 public int mixPair(int x, int y) {
  int a = y ^ x ^ seed;
  int bits = Integer.bitCount(a);
  int c = 0x011BD48E;
  int b = bits ^ 0x011BD48E;
  for (int i = 0; i < 3; i++) {
   int cc = c | c;
   c += cc ^ c & 0x2D5 ^ (c & 0x20D ^ cc);
   a = Integer.rotateLeft(b, i & 31);
  }
  int shift = x & 31;
  // shift is x & 31, so b >>> shift is an unsigned shift of 0 to 31 places; a shift of 0 leaves b
  // unchanged.
  int m = (a ^ x ^ a - c) - (b >>> shift ^ b - x);
  int p;
  // m << (m & 31) can overflow to a negative value, so which branch runs depends on the wrapped
  // result rather than on m's magnitude.
  if (m << (m & 31) < c) {
   p = Integer.rotateLeft(c + (m + b ^ (b ^ b)), seed & 31) + ((m | x) ^ m & 0x247);
  } else {
   p = Integer.rotateLeft(c, b & 31);
  }
  int q = b ^ Integer.rotateLeft(m, shift) + (p - x);
  int r = q - ((q ^ p) + (m + q));
  return m + ((r | m) ^ r & 0x391) ^ Integer.rotateLeft(p, 19) + r;
 }

 /**
  * Euclid-based pair mixer; it follows the same final steps as euclidMix but with a different set
  * of derived values.
  */
 public long euclidMixLong(int x, int y) {
  int s = x ^ y ^ seed;
  int bits = Integer.bitCount(s);
  int c = 0x011BD13E;
  int b = bits ^ 0x011BD13E;
  int d = s + b * 0x011BD13E;
  int e = b ^ (0x011BD13E << (seed & 31) ^ ((b | x) ^ b & 0x236));
  int f;
  // The product wraps, so this compares signs after overflow. For x = 1 the product is positive
  // and larger, so the else branch runs; for x = -1 the product is below -1, so the first branch
  // runs.
  if (0x011BD13E * x < x) {
   f = d - (e - 0x011BD13E ^ 0x011BD01A);
   e ^= (Integer.bitCount(seed) ^ f) - (e + 0x011BD13E) * 637;
  } else {
   f = d + (seed + d) * 389;
  }
  int g = Integer.reverseBytes(seed) ^ e;
  int m = f - (g + e * seed);
  int q = (e ^ x) - seed * m;
  for (int i = 0; i < 2; i++) {
   if ((Integer.lowestOneBit(m) ^ m) != q) {
    q = Integer.rotateLeft(c, seed & 31);
   } else {
    c ^= m * m ^ m >> (seed & 31);
   }
  }
  int n = c >>> (seed & 31) ^ m - q;
  // m & 0xFF and n & 0xFF add 0 to 255 to each operand, so identical x and y can still give
  // different divisors.
  long first = Math.abs((long) x) + (m & 0xFF) + 1L;
  long second = Math.abs((long) y) + (n & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (m ^ Integer.rotateLeft(n, 4) ^ q);
 }

 /**
  * Wide pair mixer: two rounds adjust b and c, then the derived values z and v offset |x| and |y|
  * before the divisor is taken.
  */
 public long mixPairWide(int x, int y) {
  int s = x ^ y ^ seed;
  int rev = Integer.reverseBytes(s);
  int c = 0x011BD37B;
  int b = rev ^ 0x011BD37B;
  int i = 2;
  while (i-- > 0) {
   // (c + b) * 307 wraps, so the comparison with c picks a branch by signed overflow behaviour
   // rather than by size.
   if ((c + b) * 307 < c) {
    c -= Integer.lowestOneBit(c) ^ s;
   } else {
    b += Integer.rotateLeft(s, b & 31) + Integer.rotateRight(c, seed & 31);
   }
  }
  int shift = x & 31;
  int v = c + x ^ s >> shift;
  int u = s + ((v + b) * 229 - (s - b));
  int w = b ^ b ^ v - seed;
  int z = (u >>> shift) - u * u;
  long first = Math.abs((long) x) + (z & 0xFF) + 1L;
  long second = Math.abs((long) y) + (v & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (Integer.rotateLeft(v, 12) - w ^ z);
 }

 /**
  * Generates between 0 and 64 longs; a negative n gives an empty list. n is also XORed into the
  * starting state, so lists for different n differ from the first element.
  */
 public List<Long> generateLongs(int n) {
  int s = seed ^ n;
  int rev = Integer.reverseBytes(s);
  int c = 0x011BD3AC;
  int b = rev ^ 0x011BD3AC;
  List<Long> res = new ArrayList<>();
  int limit = Math.min(64, Math.max(0, n));
  for (int ix = 0; ix < limit; ix++) {
   c ^= ((seed | s) ^ s & 0x237) + ((b | c) ^ b & 0x3DA);
   int j = 2;
   do {
    if ((Integer.bitCount(j) ^ b) >= s) {
     b = c ^ ix;
    } else {
     s = s * seed - (c + j);
    }
   } while (--j > 0);
   b = ((b + ix) * 379 + c) * 169;
   // Packs a 32-bit high word and the unsigned c as the low word. The mask keeps a negative c from
   // filling the upper half.
   res.add(((long) (Integer.rotateLeft(c, 26) ^ s ^ b) << 32) ^ (c & 0xFFFFFFFFL));
  }
  return res;
 }

 /**
  * Sequence generator with the same length rule as generateLongs. Each element is built from a, s
  * and b as they stand after that step, and every step feeds the state forward into the next one.
  */
 public List<Long> generateSequence(int n) {
  int s = seed ^ n;
  int rev = Integer.reverse(s);
  int a = 0x011BD301;
  int b = rev ^ 0x011BD301;
  List<Long> out = new ArrayList<>();
  int limit = Math.min(64, Math.max(0, n));
  for (int ix = 0; ix < limit; ix++) {
   int diff = b - seed;
   int r = 3;
   // Uses the low two bits of b - seed; values 2 and 3 both fall to the default branch.
   switch (diff & 3) {
    case 0:
     a -= b >> (b & 31);
     break;
    case 1:
     a ^= Integer.rotateLeft(s, b & 31) - (a + b) * 727;
     break;
    default:
     b += s ^ b;
     break;
   }
   do {
    if (Integer.rotateRight(b, seed & 31) < b) {
     a = (b ^ ix) + ((b | s) ^ b & 0x32E);
    } else {
     b += (Integer.lowestOneBit(seed) ^ s) - (s + r) * 229;
    }
   } while (--r > 0);
   s -= (a + s) * 531 ^ (b ^ seed);
   int c = b - ((a ^ a) - (s << (seed & 31)));
   a -= s * s;
   b = (c >>> (a & 31)) + ((a | seed) ^ a & 0xF6);
   out.add(((long) (Integer.rotateLeft(a, 9) ^ s ^ b) << 32) ^ (a & 0xFFFFFFFFL));
  }
  return out;
 }

 /**
  * Byte transform keyed by k and seed that returns as many bytes as the clipped input. Each output
  * byte depends on the running s and a and therefore on every earlier input byte.
  */
 public byte[] mixBytesKeyed(byte[] b, int k) {
  int rev = Integer.reverseBytes(k ^ seed);
  int s = 0x011BD2B6;
  int a = rev ^ 0x011BD2B6;
  int len = b == null ? 0 : Math.min(b.length, 32);
  byte[] out = new byte[len];
  for (int i = 0; i < len; i++) {
   byte d = b[i];
   // The byte d is promoted to int with sign extension, so bytes 0x80 to 0xFF enter this
   // arithmetic as negative ints.
   int t = s + (s - seed - ((s | d) ^ s & 0x242));
   for (int r = 0; r < 2; r++) {}
   int m = (t + seed) * 991;
   // The unsigned shift by d & 31 moves 0 to 31 places; a byte whose low five bits are 0 leaves
   // the value unshifted.
   s = (t ^ (Integer.reverseBytes(seed) ^ t ^ a - a)) >>> (d & 31);
   a += (s + m) * 905 + (a + m) * 405;
   out[i] = (byte) (Integer.rotateLeft(s, 8) + a ^ m);
  }
  return out;
 }

 /**
  * Maps each of the first 64 characters, in forward order, to one printable character in 0x20 to
  * 0x5F. The output therefore has the same length as the clipped input.
  */
 public String hashToChars(String input) {
  int a = seed;
  int bits = Integer.bitCount(a);
  int c = 0x011BD359;
  int b = bits ^ 0x011BD359;
  String s = input == null ? "" : input;
  int len = Math.min(s.length(), 64);
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = s.charAt(i);
   b -= Integer.highestOneBit(seed) ^ a ^ (c + a) * 285;
   int t = c - (c >>> (a & 31));
   int u = a - ((Integer.bitCount(seed) ^ b) + (t ^ a));
   int rr = Integer.rotateRight(b, t & 31);
   a = u - (rr + (u << (seed & 31)));
   c = a - seed;
   // seed + b can wrap, so this comparison follows signed overflow; only the first branch mixes
   // the character itself into the state.
   if (seed + b < a) {
    int m = Integer.rotateLeft(c, ch & 31) ^ ch * c;
    a = m ^ (m ^ b);
   } else {
    c -= Integer.rotateRight(c, c & 31);
   }
   sb.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3F) + 0x20));
  }
  return sb.toString();
 }

 /**
  * Derives one int per clipped input element and then sorts those derived values, not the inputs,
  * in ascending or descending order.
  */
 public int[] sortInts(int[] in, boolean descending) {
  int h = seed;
  int bits = Integer.bitCount(h);
  int a = 0x011BD336;
  int b = bits ^ 0x011BD336;
  int len = in == null ? 0 : Math.min(in.length, 32);
  int[] out = new int[len];
  for (int i = 0; i < len; i++) {
   int v = in[i];
   int c = h + (a - seed + (b + h));
   int r = 3;
   do {
    b += Integer.rotateLeft(a, c & 31);
    c = a + a ^ Integer.rotateRight(a, r & 31);
   } while (--r > 0);
   int d = seed + c;
   int e = c ^ b * d;
   a = d + ((v | b) ^ b & 0x307 ^ (d ^ b));
   h = e - (Integer.rotateLeft(b, e & 31) - (Integer.lowestOneBit(b) ^ a));
   out[i] = Integer.rotateLeft(a, 27) ^ h ^ b;
  }
  // simple insertion sort
  for (int i = 1; i < len; i++) {
   int key = out[i];
   int j = i - 1;
   // descending flips the test to out[j] < key, which shifts smaller values right so that larger
   // ones end up first.
   while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
    out[j + 1] = out[j];
    j--;
   }
   out[j + 1] = key;
  }
  return out;
 }

 /**
  * Forward chunking that tests only bit 0 of the mixed value, so chunks tend to be short. The list
  * of chunks rebuilds the clipped input in order.
  */
 public List<String> splitPairs(String input) {
  int h = seed;
  int bits = Integer.bitCount(h);
  int k = 0x011BD208;
  int s = bits ^ 0x011BD208;
  String str = input == null ? "" : input;
  int len = Math.min(str.length(), 64);
  List<String> res = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char c = str.charAt(i);
   // The two parts are rebuilt for every character; b is adjusted from both of them, in index
   // order, before k is rotated.
   int[] parts = new int[2];
   int b = h ^ (k - seed ^ ((k | seed) ^ k & 0x17C));
   int d = k ^ ((k + k) * 775 ^ b * k);
   parts[0] = (d | s) ^ d & 0x32F;
   parts[1] = d * s;
   for (int j = 0; j < 2; j++) {
    b -= ((parts[j] | d) ^ d & 4) - (s + b) * 19;
   }
   k = Integer.rotateLeft(d, d & 31);
   if (Integer.rotateLeft(b, 1) != b) {
    k ^= k + c - (k << (k & 31));
   } else {
    b -= Integer.rotateRight(s, seed & 31) ^ ((b | 1) ^ b & 0xD5);
   }
   Integer.reverse(b);
   h = (Integer.reverse(c) ^ k) - ((k | s) ^ k & 0x2BF);
   cur.append(c);
   if (((Integer.rotateLeft(k, 7) + s ^ h) & 1) == 0) {
    res.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) res.add(cur.toString());
  return res;
 }

 /**
  * Reversed-order fragmenting with a boundary when bits 1 and 2 of the mixed value are clear; the
  * trailing fragment is always flushed.
  */
 public String[] splitFragments(String input) {
  int h = seed;
  int rev = Integer.reverse(h);
  int k = 0x011BD110;
  int b = rev ^ 0x011BD110;
  String s = input == null ? "" : input;
  int len = Math.min(s.length(), 64);
  List<String> frag = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int n = 0; n < len; n++) {
   // Reading from len - 1 down to 0 makes the first fragment start at the last clipped character.
   char ch = s.charAt(len - 1 - n);
   int t = k ^ (h + h) * 381 + (b ^ h);
   int m = h ^ Integer.rotateLeft(t, t & 31);
   int j = 2;
   do {
    m = m ^ (Integer.highestOneBit(b) ^ t) - ((seed | m) ^ m & 0xCD) ^ t;
   } while (--j > 0);
   h = m - Integer.rotateLeft(m, ch & 31);
   k = t ^ ((b | h) ^ b & 0x172);
   cur.append(ch);
   if (((Integer.rotateLeft(k, 19) + b ^ h) & 6) == 0) {
    frag.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) frag.add(cur.toString());
  return frag.toArray(new String[0]);
 }

 /**
  * Returns one long. Its low 32 bits always equal the fixed constant, so only the high word varies
  * with seed and the clipped length.
  */
 public long foldLongs(long[] longs) {
  int a = seed;
  int b = Integer.bitCount(a) ^ 0x011BD139;
  int limit = longs == null ? 0 : Math.min(longs.length, 32);
  for (int i = 0; i < limit; i++) {
   long k = longs[i];
   b = b << 25 ^ a + a;
   for (int t = 0; t < 2; t++) {
    b = Integer.bitCount(a) ^ 0x011BD139;
   }
   int c = a ^ Integer.highestOneBit(seed);
   a = c - (((c | c) ^ c & 0x1B5) + (seed + 0x011BD139));
  }
  return ((long) (Integer.rotateLeft(0x011BD139, 20) ^ a ^ b) << 32) ^ (0x011BD139 & 0xFFFFFFFFL);
 }

 /**
  * Mixes v first through a newly created HashMixer12 on every call, then combines that result with
  * seed. The output therefore depends on both classes.
  */
 public int mixWithRemote(int v) {
  int r = new HashMixer12().mixValue(v);
  int a = seed ^ r;
  int b = Integer.reverse(a) ^ 0x011BD2AC;
  // The selector is b times a constant, reduced to its low two bits; only case 1 changes a, which
  // feeds c.
  switch (b * 0x011BD2AC & 3) {
   case 0:
    Integer.reverse(seed);
    break;
   case 1:
    a ^= b & 0x211 ^ (b | b);
    break;
   case 2:
    Integer.rotateRight(a, seed & 31);
    break;
   default:
    Integer.rotateRight(0x011BD2AC, r & 31);
    break;
  }
  int c = a - Integer.rotateLeft(a, 12);
  int g = 0x011BD2AC - seed - (Integer.highestOneBit(r) ^ c);
  int x = 0x011BD2AC + Integer.rotateRight(0x011BD2AC, seed & 31);
  int y = c ^ x;
  return y ^ Integer.rotateLeft(x + (y + y + (Integer.bitCount(x) ^ x)), 13) - g;
 }


 /**
  * String hash over the first 64 characters read from last to first. t starts as seedVal ^ seed
  * and is updated after every character.
  */
 public int hashStringWithSeed(String s, int seedVal) {
  int t = seedVal ^ seed;
  int bits = Integer.bitCount(t);
  int a = 0x011BD1DD;
  int c = bits ^ 0x011BD1DD;
  String str = s == null ? "" : s;
  int len = Math.min(str.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(len - 1 - i);
   int j = 2;
   while (j-- > 0) {
    if (c - a < c) {
     a ^= (t >> (t & 31)) + (a - c);
    } else {
     c -= t + c ^ c - j;
    }
   }
   int b = a + (t + a ^ ((t | t) ^ t & 0xD4));
   Integer.reverseBytes(t);
   for (int r = 0; r < 3; r++) {
    b -= c - t;
   }
   int chShift = ch & 31;
   // t >>> chShift is an unsigned shift by the character's low five bits; a character such as '@'
   // (low bits 0) leaves t unshifted.
   a = b ^ t >>> chShift;
   int tShift = t & 31;
   c = c * ch ^ t << tShift;
   t ^= Integer.rotateRight(c, tShift) ^ Integer.rotateLeft(t, chShift);
  }
  return Integer.rotateLeft(a, 26) - c ^ t;
 }

 /**
  * String hash in forward order, starting from x ^ seed. Each character runs three inner rounds
  * followed by one four-way switch.
  */
 public int hashStringAlt(String input, int x) {
  int a = x ^ seed;
  int rev = Integer.reverse(a);
  int c = 0x011BD452;
  int b = rev ^ 0x011BD452;
  String s = input == null ? "" : input;
  int len = Math.min(s.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = s.charAt(i);
   for (int d = 0; d < 3; d++) {
    if (((b | d) ^ b & 0x2CE) == 26) {
     a ^= c - ch;
    } else {
     c = (c ^ c) - (a - b);
    }
   }
   a = Integer.rotateLeft(b, b & 31);
   Integer.rotateLeft(a, c & 31);
   b = (Integer.highestOneBit(seed) ^ c) + (a >>> (ch & 31));
   // a + a is even, so its low two bits can only be 0 or 2.
   switch (a + a & 3) {
    case 0: a -= (Integer.lowestOneBit(ch) ^ b) - a * c; break;
    case 1: b += b << (b & 31);                          break;
    case 2: b ^= ch ^ c;                                 break;
    default:b -= ch * c - (c + a) * 145;                 break;
   }
  }
  return Integer.rotateLeft(c, 5) - b ^ a;
 }

 /**
  * Scans the clipped array and returns the index of the last position whose derived value equals
  * targetHash, or -1 if none does. Null, empty or non-matching input gives -1.
  */
 public int lastIndexMatching(int[] arr, int targetHash) {
  int a = seed ^ targetHash;
  int bits = Integer.bitCount(a);
  int c = 0x011BD0DF;
  int b = bits ^ 0x011BD0DF;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  int lastIdx = -1;
  for (int i = 0; i < len; i++) {
   int x = arr[i];
   int partial = a - c;
   int m = b + (partial ^ b);
   a = partial + ((c | partial) ^ c & 0x179);
   if (a << (seed & 31) < c) {
    c += m + x + (m - c);
    a -= c + x;
   } else {
    m += c * c;
   }
   for (int r = 0; r < 2; r++) {
    int t = a - ((a | a) ^ a & 0x245 ^ ((m | c) ^ m & 0x1A7));
    a = t ^ t * m;
   }
   int n = m - seed * a;
   b = n ^ (x * n ^ (n ^ n));
   // Later matches overwrite lastIdx, so with matches at 2 and 5 the result is 5.
   if ((Integer.rotateLeft(c, 3) ^ a ^ b) == targetHash) lastIdx = i;
  }
  return lastIdx;
 }

 /**
  * Returns the index of the last position whose derived value equals target, or -1. The comparison
  * is against mixed state, not against arr[i] directly.
  */
 public int findIndexOf(int[] arr, int target) {
  int a = seed ^ target;
  int rev = Integer.reverseBytes(a);
  int b = 0x011BD301;
  int c = rev ^ 0x011BD301;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  int idx = -1;
  for (int i = 0; i < len; i++) {
   int v = arr[i];
   int t = b ^ c + c;
   b = t ^ (seed + a) * 799 + (c << (t & 31));
   int shift = v & 31;
   // With shift 0 this XORs a with itself twice and zeroes a, so elements whose low five bits are
   // clear reset a.
   a ^= Integer.rotateLeft(a, shift) ^ a << shift;
   int j = 4;
   do {
    c ^= (c ^ c) + (Integer.reverse(v) ^ a);
    b -= c + b;
   } while (--j > 0);
   if ((Integer.rotateLeft(b, 23) - c ^ a) == target) idx = i;
  }
  return idx;
 }

 /**
  * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex suffix.
  * Values are copied as strings. A null map gives an empty map; a null prefix is treated as empty.
  */
 public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
  int h = seed;
  int bits = Integer.bitCount(h);
  int a = 0x011BD21B;
  int b = bits ^ 0x011BD21B;
  Map<String, String> out = new LinkedHashMap<>();
  if (src == null) return out;
  String p = prefix == null ? "" : prefix;
  for (Map.Entry<String, String> e : src.entrySet()) {
   // String.valueOf turns a null key into "null", and the same is done for a null value below. If
   // two renamed keys collide, the later entry overwrites the earlier one.
   String key = String.valueOf(e.getKey());
   int hv = key.hashCode();
   // The rotation uses a, b and h from the previous entry, so each suffix depends on the entries
   // that came before it in src's iteration order.
   a = b - (Integer.rotateLeft(h, (a ^ b - h + (h ^ a)) & 31) ^ Integer.lowestOneBit(seed));
   h += (Integer.highestOneBit(hv) ^ h) + (Integer.bitCount(seed) ^ a);
   String nk = p + key + Integer.toHexString(Integer.rotateLeft(a, 9) ^ h ^ a);
   out.put(nk, String.valueOf(e.getValue()));
   b = a;
  }
  return out;
 }

 /**
  * Euclid-based pair mixer that derives q and w as offsets for |x| and |y| and folds t into the
  * result after four rounds.
  */
 public long mixLong(int x, int y) {
  int s = x ^ y ^ seed;
  int r = Integer.reverseBytes(s) ^ 0x011BD0FA;
  int t = r ^ (s - r ^ ((s | x) ^ s & 0xA));
  int shift = x & 31;
  int p;
  // The first branch runs only when rotating the constant by x & 31 exactly equals s; other inputs
  // use the else branch.
  if (Integer.rotateLeft(0x011BD0FA, shift) == s) {
   p = (s >> 26) + (seed + t) ^ 0x011BD0FA;
   s = p * p ^ t - t;
  } else {
   p = 0x011BD0FA - ((t + t) * 415 - 37200372);
  }
  int u = s - (p ^ s);
  int v = p + (t - u);
  Integer.reverse(v);
  Integer.rotateLeft(u, shift);
  Integer.reverse(seed);
  for (int i = 0; i < 4; i++) {
   t ^= (Integer.reverse(seed) ^ u) - (u ^ t);
  }
  int q = u - (Integer.highestOneBit(u) ^ u ^ u + v);
  int w = v + (seed + q);
  long first = Math.abs((long) x) + (q & 0xFF) + 1L;
  long second = Math.abs((long) y) + (w & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  // Addition binds tighter than XOR, so this XORs first with (q ^ (rotate(w,17) + t)).
  return first ^ (q ^ Integer.rotateLeft(w, 17) + t);
 }

 /**
  * Euclid-based pair mixer whose offsets come from p and q; q is always seed * u after the loop.
  */
 public long mixLongAlt(int x, int y) {
  int s = x ^ y ^ seed;
  int bits = Integer.bitCount(s);
  int q = 0x011BD337;
  int b = bits ^ 0x011BD337;
  int c = b ^ ((s + x) * 423 ^ (b ^ seed));
  int u = c ^ (0x011BD337 + c) * 37;
  int p = s + (((u | s) ^ u & 0x177) + (Integer.lowestOneBit(seed) ^ 0x011BD337));
  for (int i = 0; i < 2; i++) {
   q = seed * u;
  }
  int m = u ^ (q - q ^ (Integer.bitCount(seed) ^ u));
  long first = Math.abs((long) x) + (p & 0xFF) + 1L;
  long second = Math.abs((long) y) + (q & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (p ^ Integer.rotateLeft(q, 11) ^ m);
 }

 /**
  * Running-difference accumulator: out[k] equals the previous total minus the packed value for
  * element k, so entries depend on all earlier elements.
  */
 public long[] mixToLongs(int[] arr) {
  int h = seed;
  int bits = Integer.bitCount(h);
  int a = 0x011BD16B;
  int b = bits ^ 0x011BD16B;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  long[] out = new long[len];
  long acc = 0;
  for (int k = 0; k < len; k++) {
   int v = arr[k];
   for (int j = 0; j < 2; j++) {
    int t = a + b;
    h = t ^ t >> (a & 31);
   }
   int c = b + (a + b + ((b | b) ^ b & 0x1C3));
   a ^= (c | a) ^ c & 0xA7;
   // h -= h + h leaves -h, with wrapping (Integer.MIN_VALUE stays itself).
   h -= h + h;
   b = c ^ h - v + (c >> (a & 31));
   acc -= ((long) (Integer.rotateLeft(a, 3) - b ^ h) << 32) ^ (a & 0xFFFFFFFFL);
   out[k] = acc;
  }
  return out;
 }

 /**
  * Euclid-based pair mixer. The branch picks whether g or h is changed before m, n and r are
  * derived.
  */
 public long mixLongWide(int ia, int ib) {
  int g = ia ^ ib ^ seed;
  int rev = Integer.reverseBytes(g);
  int h = 0x011BD3FC;
  int k = Integer.rotateRight(0x011BD3FC, ia & 31) + ((rev ^ 0x011BD3FC) + g) * 889;
  if (k * seed <= 0x011BD3FC) {
   int t = g ^ (0x011BD3FC + ia) * 935;
   g = t + (k ^ seed ^ ((t | ia) ^ t & 0x38F));
  } else {
   h = 0x011BD3FC - ((0x011BD3FC | ia) ^ 0x74);
  }
  int m = (g + (h + seed)) * seed + (h ^ seed);
  int n = k ^ (k ^ h) + (h + h) * 529;
  int r = n + (seed ^ m ^ (m + n) * 147);
  // Both operands are at least 1, so the gcd loop below terminates; for example |ia| = 0 with m &
  // 0xFF = 0 still gives first = 1.
  long first = Math.abs((long) ia) + (m & 0xFF) + 1L;
  long second = Math.abs((long) ib) + (h & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (m ^ Integer.rotateLeft(h, 2) ^ r);
 }

 /**
  * Renames keys like prefixMapKeys, keeping src order in a LinkedHashMap; the hex suffix comes
  * from a, b and h carried from entry to entry.
  */
 public Map<String, String> rehashMapKeys(Map<String, String> src, String pre) {
  int h = seed;
  int rev = Integer.reverseBytes(h);
  int a = 0x011BD3CF;
  int b = rev ^ 0x011BD3CF;
  Map<String, String> out = new LinkedHashMap<>();
  if (src == null) return out;
  String p = pre == null ? "" : pre;
  for (Map.Entry<String, String> e : src.entrySet()) {
   String key = String.valueOf(e.getKey());
   int kv = key.hashCode();
   int v = h + ((h ^ h) + (Integer.reverse(h) ^ a));
   int w = b - ((v >>> (v & 31)) + (a + b) * 385);
   // The first branch runs unless the rotated w equals the key's hashCode, so nearly every entry
   // goes through it.
   if (Integer.rotateRight(w, w & 31) != kv) {
    b = w + v * w;
    v = a * a - (v & 0xFB ^ (v | v));
   } else {
    b = Integer.bitCount(a) ^ a;
   }
   a -= (v + seed) * 741;
   h = v + seed * a;
   String nk = p + key + Integer.toHexString(Integer.rotateLeft(a, 2) - b ^ h);
   out.put(nk, String.valueOf(e.getValue()));
  }
  return out;
 }

 /**
  * Produces up to 64 longs with a countdown index v running from limit - 1 to 0. The low 32 bits
  * of every element are the same constant, and only the high word changes.
  */
 public List<Long> generateHashes(int n) {
  int s = seed ^ n;
  int a = Integer.bitCount(s) ^ 0x011BD1C3;
  List<Long> res = new ArrayList<>();
  int limit = Math.min(64, Math.max(0, n));
  for (int ix = 0; ix < limit; ix++) {
   int v = limit - 1 - ix;
   int b = a ^ (Integer.lowestOneBit(seed) ^ 0x011BD1C3) - a * v;
   s += 0x011BD1C3 ^ s ^ 0x011BD1C3 - b;
   a = b - (b ^ 0x011BD1C3);
   // Unsigned-shifting the constant by 0 leaves it equal to itself, so the else branch runs only
   // when s & 31 is 0.
   if (0x011BD1C3 >>> (s & 31) != 0x011BD1C3) {
    int t = a ^ Integer.rotateLeft(a, a & 31);
    a = t + (t * 0x011BD1C3 + (Integer.reverse(v) ^ s));
   } else {
    s -= (v ^ a) - (Integer.highestOneBit(a) ^ a);
   }
   res.add(((long) (Integer.rotateLeft(0x011BD1C3, 23) ^ s ^ a) << 32) ^ (0x011BD1C3 & 0xFFFFFFFFL));
  }
  return res;
 }

 /**
  * Int pair mixer; f combines d squared, d plus x, and e, all with wrapping arithmetic.
  */
 public int mixIntPair(int x, int y) {
  int v = y ^ x ^ seed;
  int rev = Integer.reverse(v);
  int c = 0x011BD41E;
  int b = rev ^ 0x011BD41E;
  int d = b + (b + v ^ (Integer.highestOneBit(seed) ^ v));
  int e = v - (Integer.reverseBytes(0x011BD41E) ^ v);
  int f = d - (d * d - (d + x) * 337) + (e + 0x011BD41E ^ 0x011BD41E << (seed & 31));
  int k = 2;
  do {
   // (f + k) * 961 wraps, so a large f can give a negative product and pass this test.
   if ((f + k) * 961 <= k) {
    e = (f >> (x & 31)) + (f >> (seed & 31));
   } else {
    c ^= Integer.rotateRight(f, seed & 31);
   }
  } while (--k > 0);
  return Integer.rotateLeft(c, 18) - (f + e + (e ^ c)) ^ e;
 }

 /**
  * Int pair mixer whose case comes from the low two bits of the constant shifted right by a & 31.
  * Only the default case changes a itself.
  */
 public int mixIntWith(int v, int w) {
  int a = w ^ v ^ seed;
  int bits = Integer.bitCount(a);
  int b = 0x011BD3A7;
  int c = bits ^ 0x011BD3A7;
  switch (0x011BD3A7 >>> (a & 31) & 3) {
   case 0:
    b = 0x011BD3A7 - (v + a);
    break;
   case 1:
    b = 0x011BD3A7 - Integer.rotateRight(a, 7);
    break;
   case 2:
    c -= (v + 0x011BD3A7) * 597;
    break;
   default:
    a ^= seed + c - (v + c) * 945;
    break;
  }
  int d = a - (a ^ seed);
  return Integer.rotateLeft((d + c) * 613 ^ b + ((b + seed) * 663 - (Integer.reverse(seed) ^ c)), 2) + c ^ d;
 }

 /**
  * Euclid-based pair mixer. The switch key is the constant times x, reduced to its low two bits,
  * and b and d later offset |x| and |y|.
  */
 public long mixLongPair(int x, int y) {
  int s = x ^ y ^ seed;
  int rev = Integer.reverse(s);
  int c = 0x011BD42C;
  int t = rev ^ 0x011BD42C;
  int b = s ^ (s ^ 0x011BD42C);
  switch (0x011BD42C * x & 3) {
   case 0:
    c = Integer.highestOneBit(seed) ^ t;
    c -= t + t;
    break;
   case 1:
    b += Integer.rotateRight(b, b & 31) + Integer.rotateRight(b, seed & 31);
    break;
   case 2:
    c -= t * 0x011BD42C;
    break;
   case 3:
    b ^= Integer.rotateRight(0x011BD42C, 12) - (b + b);
    break;
   default:
    c -= 0x011BD42C * b + (b ^ b);
    break;
  }
  int d = c + b * c;
  int e = t ^ b * b - Integer.rotateLeft(b, x & 31);
  long first = Math.abs((long) x) + (b & 0xFF) + 1L;
  long second = Math.abs((long) y) + (d & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (b ^ Integer.rotateLeft(d, 8) - e);
 }

 /**
  * Forward chunking of the first 64 characters with a boundary when bits 0 and 1 of the mixed
  * value are both clear.
  */
 public String[] splitChars(String s) {
  int h = seed;
  int rev = Integer.reverseBytes(h);
  int b = 0x011BD45C;
  int a = rev ^ 0x011BD45C;
  String str = s == null ? "" : s;
  int len = Math.min(str.length(), 64);
  List<String> out = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(i);
   int t = a - (a ^ a);
   for (int pass = 0; pass < 2; pass++) {
    if (h >>> (b & 31) != 29) {
     t += Integer.bitCount(h) ^ t;
    } else {
     h += t - b;
    }
   }
   int u = b + (t + t);
   switch ((u + u) * 725 & 3) {
    case 0:
     u ^= Integer.rotateLeft(u, h & 31) + (h + ch);
     break;
    case 1:
     h ^= (u | t) ^ u & 0x145;
     break;
    case 2:
     t ^= (Integer.reverse(ch) ^ u) - u * u;
     break;
    case 3:
     t -= h >>> (h & 31);
     break;
    default:
     t ^= Integer.lowestOneBit(h) ^ u;
     break;
   }
   a = t ^ u ^ u << (u & 31);
   // h - h is zero, so b is 0 here and the rotation in the boundary test contributes nothing.
   b = h - h;
   cur.append(ch);
   if (((Integer.rotateLeft(b, 28) ^ h ^ a) & 3) == 0) {
    out.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) out.add(cur.toString());
  return out.toArray(new String[0]);
 }

 /**
  * Reverse-order chunking whose boundary needs the low three bits to be clear, so it tends to give
  * longer pieces than the masks of 5 or 6 used elsewhere.
  */
 public String[] splitEvery(String txt) {
  int a = seed;
  int rev = Integer.reverseBytes(a);
  int c = 0x011BD36E;
  int b = rev ^ 0x011BD36E;
  String s = txt == null ? "" : txt;
  int len = Math.min(s.length(), 64);
  List<String> out = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = s.charAt(len - 1 - i);
   int k = ch & 31;
   int d = c - ((a + a) * 425 - Integer.rotateLeft(b, k));
   a -= Integer.rotateLeft(b, seed & 31) - Integer.rotateLeft(a, a & 31);
   switch (d - ch & 3) {
    case 0: d = b * a;                 break;
    case 1: b -= (a >> k) - (a + ch);  break;
    default:b += (Integer.reverse(seed) ^ a) - (Integer.lowestOneBit(seed) ^ a); break;
   }
   c = d ^ b * d;
   // Each pass assigns the same value seed + b, so c leaves this loop as seed + b.
   for (int j = 0; j < 4; j++) {
    c = seed + b;
   }
   cur.append(ch);
   if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 7) == 0) {
    out.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) out.add(cur.toString());
  return out.toArray(new String[0]);
 }

 /**
  * Reverse-order chunking that tests bit 0 only. k and t are updated through several rounds before
  * each test.
  */
 public List<String> splitList(String s) {
  int h = seed;
  int rev = Integer.reverse(h);
  int k = 0x011BD2D8;
  int t = rev ^ 0x011BD2D8;
  String str = s == null ? "" : s;
  int len = Math.min(str.length(), 64);
  List<String> res = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(len - 1 - i);
   k = k - ((k + h) * 713 - (seed + t)) - (h ^ ch);
   int m = h + (h ^ h);
   h = m ^ ((t | t) ^ t & 0x1A3) + Integer.rotateRight(k, m & 31);
   int w = 4;
   do {
    if (((t | w) ^ t & 0x2ED) <= t) {
     k ^= (h | k) ^ h & 0x81;
    } else {
     k += (k ^ k) + (k >> (seed & 31));
    }
   } while (--w > 0);
   for (int j = 0; j < 2; j++) {
    if (Integer.rotateLeft(t, k & 31) <= t) {
     k -= (h + h) * 397;
    } else {
     t ^= Integer.bitCount(t) ^ t;
    }
   }
   cur.append(ch);
   if (((Integer.rotateLeft(k, 3) - t ^ h) & 1) == 0) {
    res.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) res.add(cur.toString());
  return res;
 }

 /**
  * Running-sum accumulator over the clipped array; out[i] is the sum of the packed values for
  * elements 0 to i, with wraparound in long arithmetic.
  */
 public long[] mixIntsLong(int[] arr) {
  int h = seed;
  int rev = Integer.reverseBytes(h);
  int k = 0x011BD24D;
  int b = rev ^ 0x011BD24D;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  long[] out = new long[len];
  long acc = 0;
  for (int i = 0; i < len; i++) {
   int v = arr[i];
   h += (k | seed) ^ k & 0x2CC;
   int c = k + (k + b) * 173;
   // The case key uses reverseBytes(seed) ^ b, so it changes as b evolves from one element to the
   // next.
   switch ((Integer.reverseBytes(seed) ^ b) & 3) {
    case 0:
     b ^= (seed | h) ^ h & 0x188 ^ Integer.rotateRight(c, b & 31);
     break;
    case 1:
     h = (b | v) ^ b & 0x111;
     break;
    default:
     c -= (Integer.reverseBytes(c) ^ b) + (h + b) * 691;
     break;
   }
   k = c + (Integer.rotateRight(h, c & 31) ^ h - c);
   for (int j = 0; j < 4; j++) {
    int t = b + (b + k + (k - seed));
    b = t ^ (k << (t & 31)) - (seed ^ t);
   }
   b ^= Integer.rotateRight(k, k & 31) ^ b >>> (b & 31);
   acc += ((long) (Integer.rotateLeft(k, 2) ^ h ^ b) << 32) ^ (k & 0xFFFFFFFFL);
   out[i] = acc;
  }
  return out;
 }

 /**
  * Folds the clipped array from its last element to its first into one long.
  */
 public long foldLongArray(long[] arr) {
  int a = seed;
  int rev = Integer.reverse(a);
  int c = 0x011BD15F;
  int b = rev ^ 0x011BD15F;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  for (int ix = 0; ix < len; ix++) {
   long val = arr[len - 1 - ix];
   // XORs the high and low 32 bits into an int; for 0x0000000100000002 this gives 1 ^ 2 = 3.
   int folded = (int) (val ^ val >>> 32);
   a ^= a * a ^ Integer.rotateLeft(c, c & 31);
   b = seed + a;
   c -= b * c - Integer.rotateRight(b, a & 31);
   switch (((c | a) ^ c & 0x356) & 3) {
    case 0:
     c = (a | b) ^ a & 0xAE ^ Integer.rotateRight(c, seed & 31) ^ c;
     break;
    case 1:
     b -= seed ^ c;
     break;
    case 2:
     a += (b ^ b) + c * c;
     break;
    default:
     c += folded * a;
     break;
   }
  }
  return ((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
 }

 /**
  * Counts the first 64 characters, read from last to first, into 11 weighted buckets. Each
  * character adds 1 to 4 to one bucket, so the total equals the sum of the weights.
  */
 public int[] histogram(String s) {
  int a = seed;
  int rev = Integer.reverseBytes(a);
  int b = 0x011BD21C;
  int c = rev ^ 0x011BD21C;
  String str = s == null ? "" : s;
  int len = Math.min(str.length(), 64);
  int[] buckets = new int[11];
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(len - 1 - i);
   int t = Integer.reverse(b) ^ a;
   b = t ^ (ch ^ t);
   int x = 1;
   while (x-- > 0) {
    int prod = c * b;
    if (prod >= a) {
     b -= prod;
    } else {
     b += (b + b) * 737;
    }
   }
   c = (seed | b) ^ b & 8;
   // Clearing the sign bit before % 11 keeps idx in 0 to 10; without the mask, a negative value
   // would give a negative index.
   int idx = ((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7FFFFFFF) % 11;
   // c & 3 is 0 to 3, so each character adds a weight from 1 to 4.
   buckets[idx] += (c & 3) + 1;
  }
  return buckets;
 }

 /**
  * Returns the last index whose derived value equals target, or -1. Array contents affect only the
  * comparison through later iterations.
  */
 public int indexOfValue(int[] arr, int target) {
  int a = seed ^ target;
  int bits = Integer.bitCount(a);
  int b = 0x011BD0B1;
  int c = bits ^ 0x011BD0B1;
  int len = arr == null ? 0 : Math.min(arr.length, 32);
  int res = -1;
  for (int k = 0; k < len; k++) {
   int val = arr[k];
   b = (Integer.bitCount(b) ^ c) - (b & 0x5D ^ (b | c)) - ((a | a) ^ a & 0x214);
   c = c + ((b | b) ^ b & 0x15F) - ((seed | a) ^ a & 0x268 ^ (b + b) * 455);
   for (int t = 0; t < 3; t++) {
    // The conditional operator selects per round between two updates; because c changes each
    // round, the rotation amount also changes.
    c -= b << (b & 31) == 4 ? (a ^ c) - (b + a) : Integer.rotateRight(b, c & 31) ^ a + t;
   }
   if ((Integer.rotateLeft(b, 3) ^ a ^ c) == target) res = k;
  }
  return res;
 }

 /**
  * Forward string hash with two inner rounds per character; ch enters through its bit count and as
  * a shift amount only.
  */
 public int hashStringRounds(String s, int seedVal) {
  int a = seedVal ^ seed;
  int rev = Integer.reverse(a);
  int b = 0x011BD2A0;
  int c = rev ^ 0x011BD2A0;
  String str = s == null ? "" : s;
  int len = Math.min(str.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(i);
   for (int j = 0; j < 2; j++) {
    c += (Integer.bitCount(ch) ^ a) + (b << (b & 31));
    a -= (Integer.reverse(seed) ^ b) - (a ^ j);
   }
   b ^= b * b ^ seed * c;
   a = (a & 0x137 ^ (a | b)) + (b >> (ch & 31));
   c -= b ^ c;
  }
  return Integer.rotateLeft(b, 13) ^ a ^ c;
 }

 /**
  * Builds renamed keys like the other map methods, with the suffix from b, a and s; the values
  * themselves are copied unchanged except for String.valueOf conversion.
  */
 public Map<String, String> prefixMapValues(Map<String, String> src, String pre) {
  int s = seed;
  int bits = Integer.bitCount(s);
  int b = 0x011BD15D;
  int a = bits ^ 0x011BD15D;
  Map<String, String> out = new LinkedHashMap<>();
  if (src == null) return out;
  String p = pre == null ? "" : pre;
  for (Map.Entry<String, String> e : src.entrySet()) {
   String key = String.valueOf(e.getKey());
   int t1 = b - (s ^ a ^ b - seed);
   int t2 = a - ((t1 | seed) ^ t1 & 0x335);
   b = t1 - Integer.rotateRight(s, seed & 31);
   a = t2 ^ s * s - (t2 + t2) * 423;
   // Masking with 3 selects among three cases; values 2 and 3 both run the default, which updates
   // s.
   switch (((a | b) ^ a & 0x104) & 3) {
    case 0: b += a ^ s;                                  break;
    case 1: a ^= a + b + (Integer.bitCount(s) ^ s);      break;
    default:s -= b - a;                                  break;
   }
   String nk = p + key + Integer.toHexString(Integer.rotateLeft(b, 29) + a ^ s);
   out.put(nk, String.valueOf(e.getValue()));
  }
  return out;
 }

 /**
  * Single-int mixer with two conditional rounds. The final expression groups the subtraction and
  * the rotation before the two XORs.
  */
 public int computeMix(int n) {
  int u = n ^ seed;
  int rev = Integer.reverse(u);
  int t = 0x011BD2A9;
  int v = rev ^ 0x011BD2A9;
  int r = 2;
  while (r-- > 0) {
   if (u >>> (seed & 31) < t) {
    v += Integer.bitCount(t) ^ v;
   } else {
    t ^= (t | r) ^ t & 0xBC;
   }
  }
  // t << (u & 31) shifts left by 0 to 31 places and drops high bits before the rotation.
  return u - (Integer.lowestOneBit(seed) ^ u)
   ^ Integer.rotateLeft(t << (u & 31), 17) - (v + (v + u));
 }

 /**
  * Forward chunking with the boundary when bit 1 of the mixed value is clear.
  */
 public String[] splitRuns(String s) {
  int h0 = seed;
  int rev = Integer.reverse(h0);
  int h2 = 0x011BD3D9;
  int h1 = rev ^ 0x011BD3D9;
  String txt = s == null ? "" : s;
  int len = Math.min(txt.length(), 64);
  List<String> out = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = txt.charAt(i);
   // The state is compared as a signed int against the character code, so a negative h0 ^ h1
   // always takes the first branch.
   if ((h0 ^ h1) < ch) {
    h1 -= Integer.rotateLeft(h2, seed & 31) - ((h0 | h2) ^ h0 & 0x5F);
    h0 = (h0 ^ ch) - seed * h1;
   } else {
    h2 ^= (h0 | ch) ^ h0 & 0x95;
   }
   h1 += h1 + ch;
   int mixed = h0 + (Integer.highestOneBit(h2) ^ h0);
   h0 = mixed + (h1 + ch - mixed * ch);
   cur.append(ch);
   if (((Integer.rotateLeft(h2, 28) ^ h0 ^ h1) & 2) == 0) {
    out.add(cur.toString());
    cur = new StringBuilder();
   }
  }
  if (cur.length() > 0) out.add(cur.toString());
  return out.toArray(new String[0]);
 }

 /**
  * Generates up to 64 longs; t, v and u carry from element to element, and t also fills the low
  * word.
  */
 public List<Long> generateLongList(int n) {
  int u = seed ^ n;
  int rev = Integer.reverse(u);
  int t = 0x011BD37A;
  int v = rev ^ 0x011BD37A;
  List<Long> res = new ArrayList<>();
  int limit = Math.min(64, Math.max(0, n));
  for (int ix = 0; ix < limit; ix++) {
   int r = 4;
   do {
    if (t - seed < v) {
     v = (t | u) ^ t & 0x137 ^ t * u;
    } else {
     t = u + u ^ v >> (v & 31);
    }
   } while (--r > 0);
   int k = v - seed;
   t = k ^ (Integer.reverseBytes(k) ^ u);
   Integer.rotateLeft(u, v & 31);
   for (int j = 0; j < 2; j++) {
    t += (Integer.bitCount(t) ^ u) + (u << (seed & 31));
   }
   u ^= v * t ^ ((v | u) ^ v & 8);
   res.add(((long) (Integer.rotateLeft(t, 23) - v ^ u) << 32) ^ (t & 0xFFFFFFFFL));
  }
  return res;
 }

 /**
  * Forward string hash; the first branch runs only when v + t equals 16 exactly, otherwise q is
  * built from v shifted and rotated by the character's low five bits.
  */
 public int hashStringMix(String txt, int seedVal) {
  int u = seedVal ^ seed;
  int bits = Integer.bitCount(u);
  int t = 0x011BD3D2;
  int v = bits ^ 0x011BD3D2;
  String str = txt == null ? "" : txt;
  int len = Math.min(str.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = str.charAt(i);
   int q;
   if (v + t == 16) {
    q = t - (v - t ^ (Integer.lowestOneBit(seed) ^ v));
    u = (seed + q) * 525;
   } else {
    int shift = ch & 31;
    q = (v >> shift) + Integer.rotateRight(v, shift);
   }
   v = v ^ u - v - (u >> (u & 31)) ^ q + ch - ((seed | q) ^ q & 0xB9);
   t = q + (u - ch);
  }
  return Integer.rotateLeft(t, 3) + v ^ u;
 }

 /**
  * Maps each of the first 64 characters, in forward order, to a printable character in 0x20 to
  * 0x5F.
  */
 public String scrambleChars(String s) {
  int h = seed;
  int rev = Integer.reverse(h);
  int a = 0x011BD203;
  int b = rev ^ 0x011BD203;
  String txt = s == null ? "" : s;
  int len = Math.min(txt.length(), 64);
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < len; i++) {
   char ch = txt.charAt(i);
   int t = h - (((h | ch) ^ h & 0x2CA) + (b + h));
   switch (a + ch & 3) {
    case 0:
     a -= Integer.rotateLeft(b, a & 31) ^ (t + ch) * 49;
     break;
    case 1:
     // Case 1 leaves a and t as they are before the common updates below.
     break;
    default:
     t -= a * a - (Integer.reverse(a) ^ t);
     break;
   }
   a += Integer.reverse(seed) ^ t ^ Integer.rotateLeft(a, seed & 31);
   b = a - seed - (a >> (seed & 31));
   h = t + (ch + t) * 997;
   sb.append((char) (((Integer.rotateLeft(a, 1) ^ h ^ b) & 0x3F) + 0x20));
  }
  return sb.toString();
 }

 /**
  * Derives one int per clipped element and sorts those values with selection sort; unlike
  * sortInts, equal values may change relative order.
  */
 public int[] selectionSort(int[] in, boolean descending) {
  int w = seed;
  int y = Integer.reverse(w) ^ 0x011BD2B7;
  int len = in == null ? 0 : Math.min(in.length, 32);
  int[] out = new int[len];
  for (int i = 0; i < len; i++) {
   int val = in[i];
   y = y - seed * y ^ (w ^ 0x011BD2B7) - (0x011BD2B7 - val);
   int z = w - (y - val + y * y);
   Integer.rotateLeft(0x011BD2B7, z & 31);
   for (int j = 0; j < 4; j++) {
    z = z & 0x2AA ^ (z | y) ^ Integer.rotateRight(y, 23);
   }
   w = (z ^ y) + seed * 0x011BD2B7;
   out[i] = Integer.rotateLeft(0x011BD2B7, 30) ^ w ^ y;
  }
  // selection sort
  for (int i = 0; i < len; i++) {
   int choice = i;
   for (int j = i + 1; j < len; j++) {
    // choice tracks the smallest value, or the largest when descending, among positions i to len -
    // 1; the swap then places it at i.
    if (descending ? out[j] > out[choice] : out[j] < out[choice]) choice = j;
   }
   int tmp = out[i];
   out[i] = out[choice];
   out[choice] = tmp;
  }
  return out;
 }

 /**
  * Groups derived values into a TreeMap keyed by bucket 0 to 11, so iteration follows ascending
  * bucket number. Each list keeps the input order and stores val ^ t rather than val.
  */
 public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
  int h = seed;
  int rev = Integer.reverseBytes(h);
  int s = 0x011BD121;
  int t = rev ^ 0x011BD121;
  int len = nums == null ? 0 : Math.min(nums.length, 32);
  Map<Integer, List<Integer>> groups = new TreeMap<>();
  for (int i = 0; i < len; i++) {
   int val = nums[i];
   int tmp;
   if ((t ^ seed) != val) {
    tmp = s + (t >>> (seed & 31));
    h = (h + val) * 63;
   } else {
    tmp = s + (s + t ^ t << (val & 31));
   }
   h ^= h + h;
   int u = t + Integer.rotateRight(tmp, t & 31);
   s = Integer.rotateLeft(tmp - (tmp >>> (u & 31) ^ h - h), seed & 31);
   t = u + h * s;
   int r = 4;
   while (r-- > 0) {
    t -= (h >> (h & 31)) + (s + t);
    s ^= r;
   }
   // Clearing the sign bit keeps the remainder in 0 to 11; only buckets that receive a value get
   // an entry.
   int bucket = ((Integer.rotateLeft(s, 24) + t ^ h) & 0x7FFFFFFF) % 12;
   List<Integer> list = groups.get(bucket);
   if (list == null) {
    list = new ArrayList<>();
    groups.put(bucket, list);
   }
   list.add(val ^ t);
  }
  return groups;
 }

 /**
  * Euclid-based pair mixer; four rounds rebuild s and update r, then q and s offset |x| and |y|.
  */
 public long mixLongFinal(int x, int y) {
  int q = x ^ y ^ seed;
  int r = Integer.reverseBytes(q) ^ 0x011BD2DA;
  int s = 0x011BD2DA ^ q - q;
  for (int g = 0; g < 4; g++) {
   s = ((r | seed) ^ r & 0x307) - Integer.rotateRight(q, seed & 31);
   r += ((seed | s) ^ s & 0x171) - r * r;
  }
  int v = s + q;
  int w = r - (q + r) ^ v * 429 ^ s + x - v;
  long first = Math.abs((long) x) + (q & 0xFF) + 1L;
  long second = Math.abs((long) y) + (s & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (q ^ Integer.rotateLeft(s, 8) - w);
 }

 /**
  * Forward string hash; the branch depends on (b + c) * 423, which wraps, compared against the
  * character code.
  */
 public int hashStringWide(String s, int seedVal) {
  int h = seedVal ^ seed;
  int rev = Integer.reverseBytes(h);
  int b = 0x011BD269;
  int c = rev ^ 0x011BD269;
  String txt = s == null ? "" : s;
  int len = Math.min(txt.length(), 64);
  for (int i = 0; i < len; i++) {
   char ch = txt.charAt(i);
   int d = b + b;
   int t = h + (d * 687 ^ (c ^ c));
   b ^= d ^ (t ^ t);
   int u = t + (Integer.rotateLeft(t, ch & 31) + (Integer.lowestOneBit(b) ^ b));
   if ((b + c) * 423 >= ch) {
    b += seed * b;
    h = u ^ (Integer.lowestOneBit(c) ^ b);
   } else {
    h = (ch + b) * 633 - (u - b);
   }
  }
  return Integer.rotateLeft(b, 7) - c ^ h;
 }

 /**
  * Euclid-based pair mixer; after each of the three rounds b is q ^ q, which is 0, so the second
  * operand is |y| + 1.
  */
 public long mixLongGcd(int x, int y) {
  int p = x ^ y ^ seed;
  int q = Integer.bitCount(p) ^ 0x011BD363 ^ (Integer.bitCount(x) ^ p);
  int a = p + (seed + p - (p + p) * 255);
  int d = a - x;
  int b = 0x011BD363 + (Integer.bitCount(0x011BD363) ^ q ^ d);
  for (int g = 0; g < 3; g++) {
   q += Integer.rotateLeft(b, x & 31) + Integer.rotateLeft(a, seed & 31);
   b = q ^ q;
  }
  int c = a ^ d;
  int e = c - (Integer.highestOneBit(q) ^ c);
  long first = Math.abs((long) x) + (e & 0xFF) + 1L;
  long second = Math.abs((long) y) + (b & 0xFF) + 1L;
  // Euclid's algorithm on the two derived values
  while (second != 0) {
   long tmp = first % second;
   first = second;
   second = tmp;
  }
  return first ^ (e ^ Integer.rotateLeft(b, 18) ^ q);
 }
 }
