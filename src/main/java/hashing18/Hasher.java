/*
 * Derives deterministic ints, longs, byte arrays, strings, lists, histograms and maps from small
 * inputs by running three int state words, acc, mask and mix, through rounds of rotations, shifts,
 * XORs and wrapping multiplications. Each method starts that state from the public seed field,
 * often combined with a key or the input, and keeps all other working state in locals. Arrays are
 * read forward or in reverse and capped at 32 elements (16 by 16 for matrices), strings at 64
 * characters, and null arrays, strings or maps are treated as empty. A result depends only on the
 * arguments and the current seed, so calls need no particular order, but reassigning seed changes
 * every later result. Many expressions lean on Java precedence: arithmetic binds tighter than
 * shifts, then &, then ^, then |, so (x | y) ^ x & K means (x | y) ^ (x & K).
 */
package hashing18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seed-driven mixing functions over ints, longs, strings,
 * byte arrays and maps. Every input is capped to a small fixed length.
 */
public final class Hasher {

    /**
     * Read by every method below as starting state or as a mixing term. It is public and not
     * final, so assigning a new value changes the output of every later call on this instance.
     */
    public int seed = 372187;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer, so two fresh instances produce
     * identical results.
     */
    public Hasher() {
        baseKey = 130086867L;
    }

 /**
  * Hashes up to 16 rows and up to 16 columns per row, reading each row right to left, and packs
  * the final state into a long whose low 32 bits are exactly the final mask.
  */
 public long hashIntMatrix(int[][] mat) {
     int acc = seed;
     int mask = 130087557;
     int mix = Integer.reverse(acc) ^ 0x7c0fa85;
     // A null matrix gives zero rows, so the loop is skipped and the result comes from the initial
     // acc, mask and mix alone.
     for (int i = 0, r = (mat == null ? 0 : Math.min(mat.length, 16)); i < r; i++) {
         int[] row = mat[i];
         // Each row is capped on its own, so ragged rows are fine, and a null row adds nothing
         // while later rows are still read.
         int c = row == null ? 0 : Math.min(row.length, 16);
         for (int j = 0; j < c; j++) {
             // Columns are read in reverse: with c = 3, j = 0 reads column 2 and j = 2 reads
             // column 0.
             int v = mat[i][c - 1 - j];
             // Since mix += mask - mix leaves mix equal to mask after wrapping, only the first
             // round uses the incoming mix. The later three each XOR acc with mask << (mask & 31),
             // so two of them cancel and the net change is one XOR with the old-mix term and one
             // with the mask term.
             for (int q = 0; q < 4; q++) {
                 acc ^= mix << (mix & 31);
                 mix += mask - mix;
             }
             // mix equals mask when this runs, so the selector depends on mask's bit count and low
             // bits. Selector values 2 and 3 both fall to default.
             switch ((Integer.bitCount(mix) ^ mix) & 3) {
                 case 0:
                     mix = (mask >>> (v & 31)) - (mix + mix);
                     break;
                 case 1:
                     acc -= (seed + mix) * 913;
                     break;
                 default:
                     // highestOneBit gives 0 for v == 0 and the sign bit alone for any negative v,
                     // so those cases set mask to mix or to mix with bit 31 flipped.
                     mask = Integer.highestOneBit(v) ^ mix;
             }
             int t = mix - ((mask << (v & 31)) - Integer.rotateRight(mix, mix & 31));
             mask -= (t << (seed & 31)) + (acc - v);
             int rotated = Integer.rotateRight(mask, t & 31);
             mix = Integer.rotateLeft(t, acc & 31) ^ rotated;
         }
     }
     long h = Integer.rotateLeft(mask, 30) ^ acc ^ mix;
     // h is sign-extended from int to long, but h << 32 keeps only its low 32 bits in the high
     // half, and the low half is mask read as unsigned. The same packing is used by hashLongs,
     // foldLongs, longsList and hashIntMatrixAlt.
     return (h << 32) ^ (mask & 0xFFFFFFFFL);
 }

 /**
  * Walks up to 32 entries of values, updating the three state words once per entry, and packs the
  * final state into a long whose low word is the final mask.
  */
 public long hashLongs(long[] values) {
     int acc = seed;
     int mask = 130087022;
     int mix = Integer.bitCount(acc) ^ 0x7c0f86e;
     for (int i = 0, n = (values == null ? 0 : Math.min(values.length, 32)); i < n; i++) {
         long vv = values[i];
         mask -= mix * mix;
         for (int q = 0; q < 2; q++) {
             // Runs twice, so acc gains 2 * ((mask + mask) * 891) in wrapping arithmetic.
             acc += (mask + mask) * 891;
         }
         mix ^= Integer.rotateRight(mask, acc & 31);
         // acc ^ acc is zero, so t is acc plus mix arithmetically shifted right by the low five
         // bits of seed.
         int t = acc + ((acc ^ acc) + (mix >> (seed & 31)));
         for (int q = 0; q < 4; q++) {
             // With & binding first, the right side is mask with bits 0x26 cleared, so the first
             // round leaves mask = mask & 0x26 and the later rounds subtract zero. Example: mask
             // 0x7F becomes 0x7F - 0x59 = 0x26. The t line keeps only bits 0x28a in the same way.
             mask -= (mask | mask) ^ mask & 0x26;
             t -= (t | t) ^ t & 0x28a;
         }
         acc = t + ((t + mask) * 953 ^ ((mix | mask) ^ mix & 0x39b));
     }
     long h = Integer.rotateLeft(mask, 24) ^ acc ^ mix;
     return (h << 32) ^ (mask & 0xFFFFFFFFL);
 }

 /**
  * Reads up to 32 ints from the last to the first and groups transformed values into buckets 0 to
  * 6. The map keeps buckets in the order they were first created, and each stored value is v ^
  * mix, not v itself.
  */
 public Map<Integer, List<Integer>> bucketIntsMod7(int[] xs) {
     int acc = seed;
     int mask = 130087608;
     int mix = Integer.bitCount(acc) ^ 0x7c0fab8;
     int n = (xs == null ? 0 : Math.min(xs.length, 32));
     Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
     for (int i = 0; i < n; i++) {
         int v = (xs[n - 1 - i]);
         // Parses as mask ^= ((acc + acc) * 595) ^ (acc * v), so each element value enters the
         // state here.
         mask ^= (acc + acc) * 595 ^ acc * v;
         // Counts q down from 3 to 0; highestOneBit(q) is 2, 2, 1 and 0 across the four rounds.
         for (int q = 3; q >= 0; q--) {
             mask -= acc ^ mask;
             mix -= ((mask | mix) ^ mask & 0x20a) + (Integer.highestOneBit(q) ^ mix);
         }
         acc -= (mask | v) ^ mask & 0x263;
         mix += (seed | acc) ^ acc & 0x355;
         // Clearing the sign bit before % 7 keeps idx in 0..6; a negative dividend would otherwise
         // give a negative remainder.
         int idx = ((Integer.rotateLeft(mask, 3) + mix ^ acc) & Integer.MAX_VALUE) % 7;
         // A missing bucket gets a new list on first use, so an empty or null input returns an
         // empty map and no bucket is ever empty.
         List<Integer> bucket = buckets.get(idx);
         if (bucket == null) {
             bucket = new ArrayList<>();
             buckets.put(idx, bucket);
         }
         bucket.add(v ^ mix);
     }
     return buckets;
 }

 /**
  * Like bucketIntsMod7, reads up to 32 ints in reverse and files v ^ t into buckets 0 to 6, with a
  * different state recipe that starts from seed and a single mask word.
  */
 public Map<Integer, List<Integer>> bucketIntsReversed(int[] xs) {
     int acc = seed;
     Integer.reverseBytes(acc);
     int n = (xs == null ? 0 : Math.min(xs.length, 32));
     Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
     int mask = 130087321;
     for (int i = 0; i < n; i++) {
         int v = (xs[n - 1 - i]);
         int rotated = Integer.rotateLeft(acc, v & 31);
         // acc is left alone by the first branch, so the test is re-run each round against the
         // updated rotated. The else branch is taken only while acc + rotated is exactly 16.
         for (int q = 0; q < 3; q++) {
             if (acc + rotated != 16) {
                 // Parses as (rotated & 0x4e) ^ (rotated | v), folding the element's bits into
                 // rotated.
                 rotated = rotated & 0x4e ^ (rotated | v);
             } else {
                 acc ^= seed * mask;
             }
         }
         mask ^= (acc + v) * 669;
         int t = rotated - (Integer.highestOneBit(mask) ^ mask);
         // The sign bit is masked off so % 7 gives a non-negative bucket key.
         int idx = ((Integer.rotateLeft(mask, 26) + t ^ acc) & Integer.MAX_VALUE) % 7;
         List<Integer> bucket = buckets.get(idx);
         if (bucket == null) {
             bucket = new ArrayList<>();
             buckets.put(idx, bucket);
         }
         bucket.add(v ^ t);
     }
     return buckets;
 }

 /**
  * Splits the first 64 characters, read forward, into consecutive pieces. A piece ends after any
  * character whose mixed value has its low three bits all zero, and a non-empty remainder becomes
  * the last piece. Joining the pieces gives back the capped string, and no piece is empty; a null
  * or empty input returns an empty list.
  */
 public List<String> splitChunks(String statement) {
     int acc = seed;
     int mask = 130087480;
     int mix = Integer.bitCount(acc) ^ 0x7c0fa38;
     String statement2 = statement == null ? "" : statement;
     int length = Math.min(statement2.length(), 64);
     List<String> result = new ArrayList<>();
     StringBuilder temporaryCharacter = new StringBuilder();
     for (int i = 0; i < length; i++) {
         char character = statement2.charAt(i);
         int t = acc + ((Integer.reverseBytes(mask) ^ acc) - (mask + mask));
         acc = (t + seed) * 793;
         // mask ^ mask is zero, so u is mix rotated left by the low five bits of seed.
         int u = Integer.rotateLeft(mix, seed & 31) ^ (mask ^ mask);
         mask -= Integer.lowestOneBit(u) ^ u ^ acc * character;
         for (int q = 0; q < 2; q++) {
             // With wrapping, mask + mask >= mask holds exactly when bit 30 of mask is clear.
             // Example: mask = 0x40000000 doubles to 0x80000000, which is negative, so the else
             // branch runs.
             if (mask + mask >= mask) {
                 mask -= Integer.rotateLeft(mask, mask & 31);
             } else {
                 acc = Integer.rotateLeft(mask, q & 31);
             }
         }
         // Evaluates to u with bits 0x2c7 cleared, because (u & 0x2c7) ^ u drops exactly those
         // bits.
         mix = u & 0x2c7 ^ (u | u);
         // The character is added before the boundary test, so the character that triggers a cut
         // ends the current piece rather than starting the next.
         temporaryCharacter.append(character);
         int z = (Integer.rotateLeft(mask, 8) - mix ^ acc);
         int idx = (z & 7);
         if (idx == 0) {
             result.add(temporaryCharacter.toString());
             temporaryCharacter = new StringBuilder();
         }
     }
     if (temporaryCharacter.length() > 0) result.add(temporaryCharacter.toString());
     return result;
 }

 /**
  * Counts up to 32 keys under derived names made of the trimmed key, or "" for a null entry, plus
  * a hex suffix from 0 to 1f. Keys whose names match add to the same count, and names keep
  * first-seen order.
  */
 public Map<String, Integer> countHashedKeys(String[] keys) {
     int acc = seed;
     int mask = 130087816;
     int mix = Integer.bitCount(acc) ^ 0x7c0fb88;
     int n = (keys == null ? 0 : Math.min(keys.length, 32));
     Map<String, Integer> countMap = new LinkedHashMap<>();
     for (int i = 0; i < n; i++) {
         // A null entry contributes hash 0 to the mixing and "" to the name.
         int qq = (keys[i] == null ? 0 : keys[i].hashCode());
         // Additive operators bind tighter than ^, so this is mask ^ (rotateLeft(acc, mask & 31) +
         // mask * qq) ^ (acc - qq).
         int t = mask ^ Integer.rotateLeft(acc, mask & 31) + mask * qq ^ acc - qq;
         switch ((Integer.highestOneBit(acc) ^ t) & 3) {
             case 0:
                 mix -= (acc + mix) * 87 - (mix + qq) * 13;
                 break;
             case 1:
                 acc -= mix * t;
                 break;
             default:
                 t += (t + qq) * 643;
         }
         mix -= qq + acc ^ Integer.rotateRight(acc, acc & 31);
         mask = t + ((Integer.reverseBytes(acc) ^ acc) + (mix + mix));
         // The suffix is one or two lowercase hex digits, so different keys can meet on one name.
         // Example: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and share a
         // count.
         String k = ((keys[i] == null ? "" : keys[i].trim())) + Integer.toHexString((Integer.rotateLeft(mask, 25) - mix ^ acc) & 31);
         countMap.put(k, countMap.getOrDefault(k, 0) + 1);
     }
     return countMap;
 }

 /**
  * Mixes a single int with seed using straight-line code: one data-dependent branch and one final
  * rotate-and-combine.
  */
 public int mixInt(int v) {
     int acc = seed ^ v;
     int mask = Integer.reverse(acc) ^ 0x7c0f837;
     // Wrapping addition cancels acc, so base always equals 130086967.
     int base = acc + (130086967 - acc);
     int spread = base - (base ^ v);
     int result = 130086967 + (spread >>> (v & 31));
     // Arithmetic right shift makes this true exactly when result is positive and seed & 31 is
     // non-zero. Zero or negative results, or a zero shift, go to the else branch.
     if (result >> (seed & 31) < result) {
         result ^= result + v;
         mask ^= mask ^ mask;
     } else {
         spread ^= ((seed | mask) ^ mask & 0x10a) + (Integer.bitCount(mask) ^ result);
     }
     // Parses as (rotateLeft(..., 30) - mask) ^ spread, with every product and sum wrapping in 32
     // bits.
     return Integer.rotateLeft(result + ((v + result) * 179 ^ result - spread) - (seed + mask) * 429, 30) - mask ^ spread;
 }

 /**
  * Feeds v first through a new Hasher3's mixSingle, then mixes that value with this instance's
  * seed, so the result depends on both hashers.
  */
 public int mixIntAlt(int v) {
     int mixed = new Hasher3().mixSingle(v);
     int acc = seed ^ mixed;
     int mask = 130087669;
     int mix = Integer.reverse(acc) ^ 0x7c0faf5;
     for (int q = 0; q < 4; q++) {
         // Compares against the constant minus q as signed ints. Once mix has been set to 0, later
         // else rounds XOR acc with terms built from that zero.
         if (130087669 - q >= acc) {
             mix = 0;
         } else {
             acc ^= (mix | q) ^ mix & 0x372 ^ 0xcb836e79;
         }
     }
     // Compares mix shifted right by the low five bits of the pre-mixed value against 15; the else
     // branch rebuilds mask from a bit-reversed acc.
     if (mix >> (mixed & 31) != 15) {
         acc = (acc ^ (mix ^ 0x7c0faf5) + ((mix | mix) ^ mix & 0x2da)) - 130087572;
     } else {
         mask = 130087669 + (Integer.reverse(acc) ^ 0x7c0faf5);
     }
     int t = mix + (mask - acc ^ (mask + mask) * 431);
     int u = acc - ((seed | acc) ^ acc & 0x377 ^ (Integer.bitCount(acc) ^ acc));
     return Integer.rotateLeft(mask, 15) ^ u ^ t + ((mixed + t) * 689 ^ mask >> (u & 31));
 }

 /**
  * Produces one output character for each of the first 64 input characters, read from last to
  * first. Each output is in the range 32 to 95, from space to underscore, so the result length
  * always equals the capped input length.
  */
 public String hashToAscii(String s) {
     int acc = seed;
     int mask = 130087154;
     int mix = Integer.bitCount(acc) ^ 0x7c0f8f2;
     String s2 = s == null ? "" : s;
     int n = Math.min(s2.length(), 64);
     StringBuilder building = new StringBuilder();
     for (int i = 0; i < n; i++) {
         char character = s2.charAt(n - 1 - i);
         int t = (acc >>> (seed & 31)) + mask * acc;
         mix -= (Integer.reverseBytes(mix) ^ t) - t * t;
         Integer.bitCount(mix);
         // Three rounds, each subtracting t + acc minus a term built from acc's bit count and the
         // current mix.
         for (int q = 0; q < 3; q++) {
             mix -= t + acc - (Integer.bitCount(acc) ^ mix);
         }
         int u = t - (Integer.reverse(character) ^ mix);
         acc -= acc ^ character;
         int rounds = 3;
         // The do-while runs three times, with rounds equal to 3, 2 and 1.
         do {
             int w = Integer.rotateLeft(mix, character & 31) ^ (Integer.highestOneBit(seed) ^ acc) ^ u;
             // The leading (w | w) and the trailing w cancel under XOR, leaving (w & 0x202) ^ ((w
             // + rounds) * 593).
             u = (w | w) ^ w & 0x202 ^ (w + rounds) * 593 ^ w;
         } while (--rounds > 0);
         mask = u - ((character + acc) * 73 - (u ^ u));
         // Adding 32 to a six-bit value keeps c in 32..95. Example: a masked value of 63 gives 95,
         // the underscore.
         int c = (32 + ((Integer.rotateLeft(mask, 21) - mix ^ acc) & 63));
         building.append((char) c);
     }
     return building.toString();
 }

 /**
  * Runs Euclid's algorithm on |a| and |b| plus small positive offsets, then XORs the resulting gcd
  * with a seed-derived int.
  */
 public long gcdLong(int a, int b) {
     int acc = a ^ b ^ seed;
     int mask = Integer.reverseBytes(acc) ^ 0x7c0f8fb;
     // mask ^ mask is zero, so base is always the constant itself; shift and the offset added to B
     // do not depend on the inputs.
     int base = 0x7c0f8fb ^ (mask ^ mask);
     int mixed = mask + (base - seed + (Integer.bitCount(base) ^ acc));
     int shift = base & 31;
     int blend = mixed ^ Integer.rotateLeft(acc, shift) - (acc ^ a);
     Integer.rotateRight(blend, 1);
     // base is below 2^27 and shift works out to 27, so spread is 0 and A is |a| + 1. Example: a =
     // 3, b = 0 gives A = 4 and B = 252, and the loop ends with gcd 4.
     int spread = base >>> shift;
     // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 offsets make
     // A and B at least 1, so the modulo never divides by zero.
     long A = Math.abs((long) a) + (spread & 0xff) + 1L;
     long B = Math.abs((long) b) + (base & 0xff) + 1L;
     long q = 0;
     // Euclid's algorithm on the offset inputs
     while (B != 0) {
         q = A % B;
         A = B;
         B = q;
     }
     // The int term is sign-extended, so a negative term flips all 32 high bits of the gcd.
     return A ^ (spread ^ Integer.rotateLeft(base, 8) - blend);
 }

 /**
  * Builds a 13-bin histogram from up to 64 characters read in reverse. Each character adds 1 to 4
  * to one bin, so the bins total between n and 4n; a null or empty string gives all zeros.
  */
 public int[] charHistogram13(String s) {
     int acc = seed;
     int mask = 130086871;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f7d7;
     String s2 = s == null ? "" : s;
     int n = Math.min(s2.length(), 64);
     int[] buckets = new int[13];
     for (int i = 0; i < n; i++) {
         char character = s2.charAt(n - 1 - i);
         int t = mask ^ Integer.rotateLeft(mask, mix & 31) + Integer.rotateRight(mix, seed & 31);
         acc += mix ^ seed;
         int u = acc ^ t;
         mask = t ^ (Integer.highestOneBit(t) ^ acc) + ((character | acc) ^ acc & 0x5a);
         // The special branch runs only when u rotated by the low five bits of seed is exactly 13.
         if (Integer.rotateLeft(u, seed & 31) == 13) {
             mask -= seed ^ u;
             mix = u - (mask - u);
         } else {
             mix = u ^ (mask >> (acc & 31)) + (Integer.lowestOneBit(acc) ^ acc);
         }
         // The sign bit is cleared so % 13 picks a bin in 0..12.
         int z = ((Integer.rotateLeft(mask, 20) - mix ^ acc) & Integer.MAX_VALUE);
         int idx = z % 13;
         buckets[idx] += (mix & 3) + 1;
     }
     return buckets;
 }

 /**
  * Returns one output byte for each of the first 32 input bytes, each taken from the low eight
  * bits of the state mixed with key and seed. A null array gives an empty result.
  */
 public byte[] xorBytesWithKey(byte[] data, int key) {
     int acc = key ^ seed;
     int mask = 130086873;
     int mix = Integer.bitCount(acc) ^ 0x7c0f7d9;
     int n = (data == null ? 0 : Math.min(data.length, 32));
     byte[] out = new byte[n];
     for (int i = 0; i < n; i++) {
         // A byte is sign-extended when it enters int arithmetic, so 0xFF takes part as -1.
         byte b = data[i];
         mix = mix ^ mask ^ mask + seed;
         Integer.reverse(seed);
         Integer.bitCount(b);
         // Repeats the same update three times, each reading the current acc; seed and mask stay
         // fixed during the loop.
         for (int q = 0; q < 3; q++) {
             acc = acc & 0x39f ^ (acc | seed) ^ (seed ^ mask);
         }
         int t = acc ^ b;
         for (int q = 0; q < 4; q++) {
             t ^= Integer.lowestOneBit(seed);
             mix -= acc ^ mix;
         }
         mask = t + seed;
         // The cast keeps only the low eight bits of the final expression.
         out[i] = (byte) (Integer.rotateLeft(mask, 6) - mix ^ acc);
     }
     return out;
 }

 /**
  * Same counting scheme as countHashedKeys: trimmed key plus a 0..1f hex suffix, counted in
  * first-seen order, with a different state recipe.
  */
 public Map<String, Integer> countHexKeys(String[] keys) {
     int acc = seed;
     int mask = 130087434;
     int mix = Integer.bitCount(acc) ^ 0x7c0fa0a;
     int n = (keys == null ? 0 : Math.min(keys.length, 32));
     Map<String, Integer> countMap = new LinkedHashMap<>();
     for (int i = 0; i < n; i++) {
         int qq = (keys[i] == null ? 0 : keys[i].hashCode());
         int step;
         if (Integer.rotateLeft(mask, acc & 31) >= mask) {
             int back = mask - (acc - mask);
             step = back ^ acc - back;
         } else {
             step = mask - (mask ^ acc);
         }
         int folded = step - (acc + mix);
         // Runs exactly once, with q = 0, so the first branch needs mix * folded to wrap to zero.
         for (int q = 0; q >= 0; q--) {
             if (mix * folded == q) {
                 mix = mix ^ qq ^ ((folded | folded) ^ folded & 0x127);
             } else {
                 acc = Integer.rotateLeft(acc, q & 31) ^ seed * folded;
             }
         }
         int diff = folded - acc;
         mask = diff - ((mix ^ diff) + (acc - seed));
         String k = ((keys[i] == null ? "" : keys[i].trim())) + Integer.toHexString((Integer.rotateLeft(mask, 27) - mix ^ acc) & 31);
         countMap.put(k, countMap.getOrDefault(k, 0) + 1);
     }
     return countMap;
 }

 /**
  * Returns the last index among the first 32 positions where the mixed state, compared after the
  * rotate, subtract and XOR, equals target; the state is compared rather than arr[i]. Returns -1
  * when no position matches or the array is null or empty.
  */
 public int findLastIndex(int[] arr, int target) {
     int acc = seed ^ target;
     int mask = 130087595;
     int mix = Integer.bitCount(acc) ^ 0x7c0faab;
     int n = (arr == null ? 0 : Math.min(arr.length, 32));
     int idx = -1;
     for (int i = 0; i < n; i++) {
         int v = (arr[i]);
         mask = mix * acc + ((mask | acc) ^ mask & 0xa7) ^ mask;
         for (int q = 0; q < 2; q++) {
             mask ^= mask >> (acc & 31);
             mix = mask * acc;
         }
         acc = acc - (mix << (mask & 31)) - ((mask | mix) ^ mask & 0x133);
         // A later match overwrites idx, which is why the last matching position wins.
         if ((Integer.rotateLeft(mask, 13) - mix ^ acc) == target) idx = i;
     }
     return idx;
 }

 /**
  * Copies up to every entry into a new map keyed by prefix + key + a hex suffix derived from
  * running state, keeping the source iteration order. Null keys and values become "null" through
  * String.valueOf, a null prefix is treated as "", and if two derived keys match, the later entry
  * replaces the earlier.
  */
 public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
     int acc = seed;
     int mask = 130087760;
     int mix = Integer.bitCount(acc) ^ 0x7c0fb50;
     Map<String, String> outMap = new LinkedHashMap<>();
     if (map == null) return outMap;
     String p = prefix == null ? "" : prefix;
     for (Map.Entry<String, String> e : map.entrySet()) {
         String key = String.valueOf(e.getKey());
         int m = (key.hashCode());
         // Shifts bind tighter than &, so the selector is (acc >> (mask & 31)) & 3; default
         // handles the value 3.
         switch (acc >> (mask & 31) & 3) {
             case 0:
                 mix ^= m + mix;
                 break;
             case 1:
                 acc -= (acc | mix) ^ acc & 0x3b0;
                 break;
             case 2:
                 mix = acc | m;
                 mix ^= acc & 0x35b;
                 break;
             default:
                 mask = mask & 0x3d9 ^ (mask | acc) ^ (m ^ mix);
         }
         int[] parts = new int[2];
         int doubled = acc + acc;
         parts[0] = doubled;
         int t = mask ^ doubled * 87;
         int u = (t & 0x12d ^ (seed | t)) + (Integer.bitCount(acc) ^ acc);
         parts[1] = mix ^ acc;
         // Both parts are captured before the loop, so the second round uses mix ^ acc from before
         // the first round changed acc.
         for (int q = 0; q < 2; q++) {
             int part = parts[q];
             acc ^= mix + part + (part ^ mix);
         }
         mask = u + acc + ((seed | acc) ^ acc & 0x331);
         // toHexString prints negative ints as eight hex digits, so the suffix is one to eight
         // characters long.
         String k2 = p + key + Integer.toHexString(Integer.rotateLeft(mask, 13) + mix ^ acc);
         outMap.put(k2, String.valueOf(e.getValue()));
     }
     return outMap;
 }

 /**
  * Same contract as prefixMapKeys: prefixed key plus hex suffix, source order kept, later
  * duplicates win, "null" for null keys and values. Only the state recipe differs.
  */
 public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
     int acc = seed;
     int mask = 130087298;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f982;
     Map<String, String> outMap = new LinkedHashMap<>();
     if (map == null) return outMap;
     String p = prefix == null ? "" : prefix;
     for (Map.Entry<String, String> e : map.entrySet()) {
         String key = String.valueOf(e.getKey());
         int m = (key.hashCode());
         int shift = mix & 31;
         int t = mix + acc + (acc >>> shift);
         int u = mask * t ^ mask;
         // t - t is zero, so w starts equal to t.
         int w = t - (t - t);
         for (int q = 3; q > 0; q--) {
             // Each round re-checks the wrapped product (w + u) * 857 against the falling q,
             // because either branch changes w or u.
             if ((w + u) * 857 < q) {
                 w += w - mix;
             } else {
                 u ^= mix + w + Integer.rotateRight(w, u & 31);
             }
         }
         int[] parts = new int[2];
         mask = u ^ (u * mix ^ mix - mix);
         acc = Integer.rotateRight(w, w & 31) ^ w;
         parts[0] = mix - m;
         parts[1] = mask + mask;
         for (int q = 0; q < 2; q++) {
             // shift was fixed from the entry's starting mix, so both rounds shift by the same
             // amount while parts[q] changes.
             mask ^= (mask >> shift) - parts[q] * acc;
         }
         String k2 = p + key + Integer.toHexString(Integer.rotateLeft(mask, 17) ^ acc ^ mix);
         outMap.put(k2, String.valueOf(e.getValue()));
     }
     return outMap;
 }

 /**
  * Scrambles the first 32 bytes with key and seed, one output byte per input byte. Each byte feeds
  * the state twice: through the mix update and as a rotation amount, so later outputs depend on
  * earlier bytes.
  */
 public byte[] scrambleBytes(byte[] input, int key) {
     int acc = key ^ seed;
     int mask = 130087297;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f981;
     int n = (input == null ? 0 : Math.min(input.length, 32));
     byte[] out = new byte[n];
     for (int i = 0; i < n; i++) {
         byte b = input[i];
         int t = acc + ((acc | mix) ^ acc & 0x29d);
         mix ^= t ^ b ^ (seed ^ mix);
         for (int q = 0; q < 3; q++) {
             int u = mix + (Integer.highestOneBit(mask) ^ t);
             mix = u - ((u | t) ^ u & 0x318 ^ ((mask | t) ^ mask & 0x268));
         }
         mask = mix - mask;
         // b & 31 turns a negative byte into a rotation of 0 to 31.
         acc = t * t + (mask - seed) + Integer.rotateLeft(mix, b & 31);
         out[i] = (byte) (Integer.rotateLeft(mask, 25) + mix ^ acc);
     }
     return out;
 }

 /**
  * Mixes one int with seed through straight-line steps and one four-way switch on the low two bits
  * of a spread-derived value.
  */
 public int mixIntThree(int v) {
     int acc = seed ^ v;
     int mask = Integer.reverse(acc) ^ 0x7c0fa3e;
     int folded = 0x7c0fa3e ^ (acc + acc ^ (Integer.reverseBytes(acc) ^ mask));
     // Subtracting half of folded, rounded down, leaves roughly the upper half of folded as
     // spread.
     int spread = folded - (folded >>> 1);
     int blended = acc ^ ((mask | acc) ^ mask & 0xff);
     int reversed = Integer.reverse(blended) ^ mask;
     int state = blended ^ reversed + (spread + seed);
     switch (((spread | seed) ^ spread & 0x87) & 3) {
         case 0:
             state ^= seed + state - (state >> (mask & 31));
             break;
         case 1:
             state -= seed * spread;
             break;
         case 2:
             state += v + mask - (state ^ seed);
             break;
         case 3:
             // This case changes only spread, leaving state as it was, though spread still feeds
             // the final rotate.
             spread ^= (v | spread) ^ spread & 0x34d;
             break;
         default:
             mask = Integer.rotateRight(spread, seed & 31) - ((spread | state) ^ spread & 0x1ab);
     }
     int h = state - ((mask + state) * 495 ^ Integer.rotateLeft(mask, state & 31));
     return Integer.rotateLeft(spread, 21) ^ h ^ mask - h;
 }

 /**
  * Splits the first 64 characters, read forward, into non-empty consecutive pieces, cutting after
  * a character whose mixed value has its low two bits zero. The remainder becomes the last piece,
  * and joining the pieces gives back the capped string.
  */
 public List<String> splitOnHashBoundary(String s) {
     int acc = seed;
     int mask = 130087046;
     int mix = Integer.reverse(acc) ^ 0x7c0f886;
     String s2 = s == null ? "" : s;
     int n = Math.min(s2.length(), 64);
     List<String> chunks = new ArrayList<>();
     StringBuilder sb = new StringBuilder();
     for (int i = 0; i < n; i++) {
         char ch = s2.charAt(i);
         // 17 is odd and so invertible modulo 2^32, which means exactly one wrapped value of mix +
         // mask satisfies this test.
         if (((mix + mask) * 17) == 3) {
             mix = mask - mix - (seed + acc) * 717;
         } else {
             acc -= seed * acc;
         }
         int t = acc - ((mask + mask) * 453 ^ (acc ^ mask));
         Integer.reverseBytes(t);
         for (int q = 0; q < 4; q++) {
             mix -= mask << (t & 31);
         }
         mask ^= t - ch ^ mask + seed;
         acc = t - ((mix | seed) ^ mix & 0x12b);
         sb.append(ch);
         int z = ((Integer.rotateLeft(mask, 3) ^ acc ^ mix) & 3);
         if (z == 0) {
             chunks.add(sb.toString());
             sb = new StringBuilder();
         }
     }
     if (sb.length() > 0) {
         chunks.add(sb.toString());
     }
     return chunks;
 }

 /**
  * Does not sort arr itself. It derives one int from each of the first 32 elements, then
  * insertion-sorts those derived values ascending, or descending when the flag is set, and returns
  * them in a new array. The input is left unchanged.
  */
 public int[] insertionSort(int[] arr, boolean descending) {
     int acc = seed;
     int mask = 130087089;
     int mix = Integer.reverse(acc) ^ 0x7c0f8b1;
     int n = (arr == null ? 0 : Math.min(arr.length, 32));
     int sorted[] = new int[n];
     for (int i = 0; i < n; i++) {
         int v = (arr[i]);
         int t = acc + (mask & 0x1bf ^ (mask | v));
         // t - t is zero, so mask restarts from 0 for every element.
         mask = t - t;
         mix <<= mix & 31;
         acc = t - ((v | t) ^ t & 0x1e4 ^ mask * mix);
         // Runs once, with q = 0, so the acc * q term adds nothing.
         for (int q = 0; q >= 0; q--) {
             mask -= (mix + mix) * 729;
             acc ^= (Integer.highestOneBit(mix) ^ mix) - acc * q;
         }
         sorted[i] = Integer.rotateLeft(mask, 21) ^ acc ^ mix;
     }
     // gap is the insertion position. Each key is moved left past strictly greater values, or
     // strictly smaller ones when descending, so equal values keep their order. Example ascending:
     // [5, 2, 9] becomes [2, 5, 9] after one shift at gap 1 and none at gap 2.
     for (int gap = 1; gap < n; gap++) {
         int key = sorted[gap];
         int j = gap - 1;
         while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
             sorted[j+1] = sorted[j];
             j--;
         }
         sorted[j+1] = key;
     }
     return sorted;
 }

 /**
  * Reads up to 32 ints in reverse and files v ^ mix into buckets 0 to 2. The TreeMap returns
  * bucket keys in ascending order rather than creation order.
  */
 public Map<Integer, List<Integer>> bucketIntsTreeMap(int[] xs) {
     int acc = seed;
     int mask = 130087376;
     int mix = Integer.reverse(acc) ^ 0x7c0f9d0;
     int n = (xs == null ? 0 : Math.min(xs.length, 32));
     Map<Integer, List<Integer>> buckets = new TreeMap<>();
     for (int i = 0; i < n; i++) {
         int v = (xs[n - 1 - i]);
         int rotated = Integer.rotateRight(mask, mix & 31);
         int t = mix + (rotated ^ ((mix | seed) ^ mix & 0x3aa));
         mix = t ^ acc - t;
         switch (acc >>> (mix & 31) & 3) {
             case 0:
                 acc = acc ^ mix ^ seed * acc;
                 break;
             case 1:
                 acc = (acc + mask) * 743 + mix * mix;
                 break;
             case 2:
                 mix -= (mask + acc) * 201;
                 break;
             case 3:
                 acc = mask - mix;
                 break;
             default:
                 mix = mix - v ^ acc >> (acc & 31);
         }
         for (int q = 0; q < 4; q++) {
             int u = mask - (acc + mask) * 205;
             mask = u + ((Integer.reverseBytes(seed) ^ mix) + (Integer.lowestOneBit(acc) ^ u));
         }
         acc -= Integer.rotateRight(mask, acc & 31) ^ ((acc | mix) ^ acc & 0x376);
         int z = ((Integer.rotateLeft(mask, 21) - mix ^ acc) & Integer.MAX_VALUE);
         // z has its sign bit cleared, so the remainder is in 0..2.
         int idx = z % 3;
         List<Integer> bucket = buckets.get(idx);
         if (bucket == null) {
             bucket = new ArrayList<>();
             buckets.put(idx, bucket);
         }
         bucket.add(v ^ mix);
     }
     return buckets;
 }

 /**
  * Splits the first 64 characters in reverse order, so joining the pieces gives the capped string
  * reversed. Pieces end where the low two bits of the mixed value are zero, and none is empty.
  */
 public List<String> splitChunksAlt(String source) {
     int acc = seed;
     int mask = 130087574;
     int mix = Integer.reverse(acc) ^ 0x7c0fa96;
     String s = source == null ? "" : source;
     int n = Math.min(s.length(), 64);
     List<String> out = new ArrayList<>();
     StringBuilder temporaryCharacter = new StringBuilder();
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         int t = acc ^ (mask + mix) * 449;
         for (int q = 0; q < 2; q++) {
             t -= mask + mix ^ (mix ^ mask);
             mask += mask + t + (seed ^ mask);
         }
         // Parses as t - ((t + ch) ^ ((mask + mix) * 393)).
         int u = t - (t + ch ^ (mask + mix) * 393);
         int w = u | ch;
         switch ((u & 0xa3 ^ w) & 3) {
             case 0:
                 mask = Integer.rotateRight(u, u & 31);
                 break;
             case 1:
                 u -= (w ^ u & 0x1e5) + Integer.rotateLeft(u, ch & 31);
                 break;
             default:
                 mask -= mix + u + (mask + mask);
         }
         acc = u - seed;
         temporaryCharacter.append(ch);
         int z = ((Integer.rotateLeft(mask, 12) + mix ^ acc) & 3);
         if (z == 0) {
             out.add(temporaryCharacter.toString());
             temporaryCharacter = new StringBuilder();
         }
     }
     if (temporaryCharacter.length() > 0) out.add(temporaryCharacter.toString());
     return out;
 }

 /**
  * Same pattern as gcdLong: Euclid's algorithm on |p| and |q| plus seed-derived offsets of 1 to
  * 256, with the gcd XORed with a derived int. The loop counters are q2 and v so they do not
  * shadow the parameter q.
  */
 public long gcdLongAlt(int p, int q) {
     int acc = (p ^ q ^ seed);
     int mask = Integer.bitCount(acc) ^ 0x7c0f953;
     int t = 130087251 - (mask + acc);
     Integer.rotateRight(acc, seed & 31);
     Integer.reverse(mask);
     for (int q2 = 0; q2 < 2; q2++) {
         // Squaring twice leaves t as the fourth power of its start value, wrapped to 32 bits.
         t *= t;
     }
     int u = acc - seed ^ t + t;
     int w = (t + seed) * 555;
     for (int v = 0; v < 4; v++) {
         if ((Integer.reverse(seed) ^ w) == v) {
             w = w & 0x187 ^ (w | v);
         }
     }
     int spread = seed ^ u;
     long A = Math.abs((long)p) + (spread & 0xff) + 1L;
     // Both operands are at least 1 after the offset, so the modulo never sees zero.
     long B = Math.abs((long)q) + (w & 0xff) + 1L;
     long r = 0;
     // Euclid's algorithm on the offset inputs
     while (B != 0) {
         r = A % B;
         A = B;
         B = r;
     }
     return A ^ (spread ^ Integer.rotateLeft(w, 13) + u);
 }

 /**
  * Scales each of the first 32 doubles by (z + 1) / (|mask| + 1), where z is 0 to 127 and mask
  * comes from state mixed with the double's bit pattern. Signs are kept, zero stays zero, and NaN
  * stays NaN.
  */
 public double[] scaleDoubles(double[] xs) {
     int acc = seed;
     int mask = Integer.reverse(acc) ^ 0x7c0fa6b;
     int n = (xs == null ? 0 : Math.min(xs.length, 32));
     double[] out = new double[n];
     for (int i = 0; i < n; i++) {
         double d2 = xs[i];
         // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that differ
         // only in their high bits produce the same m.
         int m = (int) (Double.doubleToLongBits(d2));
         int shift = m & 31;
         int t = mask ^ Integer.rotateLeft(130087531, shift);
         int u = acc - (Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(130087531, acc & 31));
         int w = t + ((u + m) * 695 - (t ^ u));
         for (int q = 0; q < 3; q++) {
             if (u + 130087531 > q) {
                 u ^= u * 130087531 ^ (Integer.reverse(seed) ^ u);
             } else {
                 u += 130087531 >> (u & 31) ^ u * w;
             }
         }
         acc = u ^ seed + u + Integer.rotateLeft(u, shift);
         mask = w + (m + acc + Integer.rotateLeft(w, w & 31));
         int z = ((Integer.rotateLeft(130087531, 14) ^ acc ^ mask) & 127);
         // Taking the absolute value after widening to double keeps Integer.MIN_VALUE positive, so
         // the divisor is at least 1, and the factor ranges from about 1 / (2^31 + 1) up to 128.
         out[i] = (d2 * (z + 1.0) / (Math.abs((double) mask) + 1.0));
     }
     return out;
 }

 /**
  * Splits the first 64 characters, read forward, into non-empty pieces using a three-round pre-mix
  * per character and a cut where the low two bits are zero.
  */
 public List<String> splitChunksThird(String text) {
     int acc = seed;
     int mask = 130087696;
     int mix = Integer.bitCount(acc) ^ 0x7c0fb10;
     String s = text == null ? "" : text;
     int n = Math.min(s.length(), 64);
     List<String> chunks = new ArrayList<>();
     StringBuilder temporaryCharacter = new StringBuilder();
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(i);
         int rounds = 3;
         int vv;
         do {
             int shift = mask & 31;
             // vv keeps only the last round's doubled acc, which then picks the switch case.
             vv = (acc + acc);
             mix ^= (acc << shift) + vv;
             mask += Integer.rotateLeft(acc, shift);
         } while (--rounds > 0);
         int t = mix ^ (mix + ch) * 273;
         int u = (mask + acc) * 407 - (Integer.reverse(ch) ^ t);
         switch (vv & 3) {
             case 0:
                 u ^= Integer.bitCount(acc) ^ u;
                 break;
             case 1:
                 acc += u - seed + (seed ^ u);
                 break;
             case 2:
                 u = acc + t + (seed + acc) * 251;
                 break;
             default:
                 acc ^= seed + acc ^ t - acc;
         }
         mix = t + (Integer.reverseBytes(acc) ^ u);
         acc += (seed + acc) * 407;
         mask = u + (acc + ch);
         temporaryCharacter.append(ch);
         int z = ((Integer.rotateLeft(mask, 24) ^ acc ^ mix) & 3);
         if (z == 0) {
             chunks.add(temporaryCharacter.toString());
             temporaryCharacter = new StringBuilder();
         }
     }
     if (temporaryCharacter.length() > 0) chunks.add(temporaryCharacter.toString());
     return chunks;
 }

 /**
  * Mixes the first 32 bytes with key and seed, one output byte per input byte; each byte sets a
  * shift amount and takes part in the switch updates.
  */
 public byte[] mixBytes(byte[] a, int key) {
     int acc = key ^ seed;
     int mask = 130086946;
     int mix = Integer.reverse(acc) ^ 0x7c0f822;
     int n = (a == null ? 0 : Math.min(a.length, 32));
     byte[] out = new byte[n];
     for (int i = 0; i < n; i++) {
         byte b = a[i];
         int t = acc - (acc >> (acc & 31));
         acc = t ^ Integer.rotateRight(mask, mask & 31) - t * mix;
         // Two rounds, with q = 1 then 0. The else branch rotates by q, so its second round uses a
         // zero shift.
         for (int q = 1; q >= 0; q--) {
             // Compares the wrapped square of mix with mix as signed ints, so overflow can flip
             // the branch.
             if (mix * mix > mix) {
                 mix += Integer.rotateLeft(mask, mix & 31) - (mix + acc);
             } else {
                 int shift = q & 31;
                 mask += Integer.rotateRight(acc, shift) - Integer.rotateLeft(mask, shift);
             }
         }
         mix += acc << (b & 31);
         switch (((mask | seed) ^ mask & 0x3d3) & 3) {
             case 0:
                 acc -= (b | acc) ^ acc & 0x159 ^ Integer.rotateRight(mix, seed & 31);
                 break;
             case 1:
                 mix -= Integer.rotateLeft(acc, mask & 31);
                 break;
             case 2:
                 acc += mix + acc ^ (Integer.bitCount(mix) ^ mix);
                 break;
             case 3:
                 mask = (acc | b) ^ acc & 0x124;
                 break;
             default:
                 mask = (mix ^ mix) + (mask & 0x36e ^ (mask | seed));
         }
         out[i] = (byte) (Integer.rotateLeft(mask, 20) - mix ^ acc);
     }
     return out;
 }

 /**
  * Mixes the first 32 bytes with key and seed, one output byte per input byte, using
  * multiplicative updates of mask and mix.
  */
 public byte[] mixBytesAlt(byte[] a, int key) {
     int acc = key ^ seed;
     int mask = 130087404;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f9ec;
     int n = (a == null ? 0 : Math.min(a.length, 32));
     byte[] out = new byte[n];
     for (int i = 0; i < n; i++) {
         byte b = a[i];
         mask = (mask - (mix * seed - (mix ^ acc))) * mix;
         acc = mask - (acc + ((Integer.reverse(seed) ^ mask) - Integer.rotateLeft(mix, acc & 31))) ^ ((mix | b) ^ mix & 0xb5);
         for (int q = 0; q < 4; q++) {
             // Nothing in the loop changes mix, and seed is fixed, so all four rounds take the
             // same branch. When it is the first branch, acc ends as mask - b.
             if ((Integer.bitCount(seed) ^ mix) != 2) {
                 acc = mask - b;
             } else {
                 acc ^= (acc << (mix & 31)) + ((seed | acc) ^ acc & 0x123);
             }
         }
         mix ^= b * mix;
         out[i] = (byte) (Integer.rotateLeft(mask, 23) ^ acc ^ mix);
     }
     return out;
 }

 /**
  * Maps each of the first 32 ints to one derived int, in order, with the state carried from
  * element to element so each output depends on earlier inputs.
  */
 public int[] mapInts(int[] arr) {
     int acc = seed;
     int mask = 130087316;
     int mix = Integer.bitCount(acc) ^ 0x7c0f994;
     int n = (arr == null ? 0 : Math.min(arr.length, 32));
     int[] out = new int[n];
     for (int i = 0; i < n; i++) {
         int v = (arr[i]);
         // Keeps the low two bits of the wrapped product; a zero skips the branch block.
         int t = ((mix + v) * 547) & 3;
         if (t != 0) {
             if (t == 1) {
                 acc = ((acc | mix) ^ mix & 0x18d) + (mix - mix);
             } else if (t == 2) {
                 Integer.rotateLeft(mask, mask & 31);
             } else {
                 acc -= (acc | mask) ^ acc & 0x117;
             }
         }
         int diff = acc - seed;
         mix = diff + ((Integer.lowestOneBit(v) ^ mask) + ((diff | mask) ^ diff & 0x192));
         Integer.rotateLeft(mask, acc & 31);
         acc = Integer.rotateLeft(mask, v & 31);
         mask -= Integer.reverse(v) ^ mix;
         for (int q = 0; q < 4; q++) {
             acc = (acc ^ (Integer.bitCount(v) ^ acc ^ (Integer.reverseBytes(mask) ^ acc))) + (mix + mix);
         }
         // Parses as (rotateLeft(mask, 1) - mix) ^ acc.
         out[i] = Integer.rotateLeft(mask, 1) - mix ^ acc;
     }
     return out;
 }

 /**
  * Builds a 7-bin histogram from up to 64 characters read in reverse, adding 1 to 4 per character.
  */
 public int[] histogramString7(String text) {
     int acc = seed;
     int mask = 130087065;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f899;
     String s = text == null ? "" : text;
     int n = Math.min(s.length(), 64);
     int[] hist = new int[7];
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         int t;
         // Compares acc ^ seed with mask as signed ints; only the first branch reads ch into mix.
         if ((acc ^ seed) <= mask) {
             t = mix & 0x337 ^ (mix | seed) ^ mask;
             mix = acc - ch;
         } else {
             t = mask + (mask - acc);
         }
         int u = (acc + t) * 657 ^ Integer.rotateLeft(acc, seed & 31);
         mix ^= Integer.bitCount(mix) ^ u ^ t * t;
         int w = u + (Integer.rotateLeft(t, t & 31) ^ ((t | u) ^ t & 0x166));
         mask = t ^ (t - mix ^ (mix + ch) * 517);
         acc = w + (Integer.rotateLeft(mix, mix & 31) + (seed + mask) * 85);
         switch (Integer.rotateLeft(acc, ch & 31) & 3) {
             case 0:
                 mask ^= ch ^ acc;
                 break;
             case 1:
                 acc = (ch + mask) * 811;
                 break;
             default:
                 mix ^= (mix + mix) * 907 - (acc - ch);
         }
         int z = ((Integer.rotateLeft(mask, 25) ^ acc ^ mix) & Integer.MAX_VALUE);
         hist[z % 7] += (mix & 3) + 1;
     }
     return hist;
 }

 /**
  * Splits the first 64 characters in reverse order into non-empty pieces, cutting where the low
  * two bits of the mixed value are zero.
  */
 public List<String> splitChunksFourth(String source) {
     int acc = seed;
     int mask = Integer.reverseBytes(acc) ^ 0x7c0fa2d;
     String s = source == null ? "" : source;
     int n = Math.min(s.length(), 64);
     List<String> chunks = new ArrayList<>();
     StringBuilder temporaryCharacter = new StringBuilder();
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         mask = (seed ^ acc) + ((130087469 + mask) * 783 - (130087469 - mask) + (0x7c0fa2d ^ ch)) * acc;
         switch ((mask - ch) & 3) {
             case 0:
                 mask ^= -1375998999;
                 break;
             case 1:
                 // acc | acc equals acc, so after the next line mask is acc with bits 0x24
                 // cleared.
                 mask = acc | acc;
                 mask ^= acc & 0x24;
                 break;
             case 2:
                 acc = Integer.reverseBytes(acc) ^ 0x7c0fa2d;
                 break;
             case 3:
                 mask += 130087469;
                 mask ^= (acc + 130087469) * 441;
                 break;
             default:
                 acc ^= mask >>> (ch & 31);
         }
         temporaryCharacter.append(ch);
         int z = ((Integer.rotateLeft(130087469, 11) + mask ^ acc) & 3);
         if (z == 0) {
             chunks.add(temporaryCharacter.toString());
             temporaryCharacter = new StringBuilder();
         }
     }
     if (temporaryCharacter.length() > 0) chunks.add(temporaryCharacter.toString());
     return chunks;
 }

 /**
  * Mixes one int with seed in straight-line code, then combines w with the rotated mask and mix.
  */
 public int mixIntFour(int v) {
     int acc = seed ^ v;
     int mask = 130087289;
     int mix = (Integer.reverse(acc) ^ 0x7c0f979) + (seed * acc + Integer.rotateLeft(acc, acc & 31));
     int t = acc ^ (mix ^ 0x7c0f979);
     int u = t ^ t * 130087289;
     int w = u >>> (v & 31) ^ u;
     if (w - w == 1) {
         mask = 0x7c0f979 ^ ((130087289 + w) * 605 ^ ((seed | mix) ^ mix & 0xfe));
     } else {
         mix += seed;
     }
     // Parses as w ^ (rotateLeft(mask, 22) - mix).
     return w ^ Integer.rotateLeft(mask, 22) - mix;
 }

 /**
  * Builds a 10-bin histogram from up to 64 characters read in reverse, adding 1 to 4 per
  * character.
  */
 public int[] histogramString10(String text) {
     int acc = seed;
     int mask = 130087138;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f8e2;
     String s = text == null ? "" : text;
     int n = Math.min(s.length(), 64);
     int[] hist = new int[10];
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         for (int q = 0; q < 4; q++) {
             // Compares the wrapped product mix * acc with the rising q; the else branch shifts
             // mask right by q.
             if (mix * acc > q) {
                 mask = (mix >> (acc & 31)) + mask * mix;
             } else {
                 acc += mask >> (q & 31);
             }
         }
         int accBits = acc | acc;
         int t = mask ^ (acc & 0x33c ^ accBits);
         for (int q2 = 0; q2 < 2; q2++) {
             // Reversing the char's bytes moves its 16 bits into the top half of the int, since
             // the widened char has zeros above bit 15.
             t ^= Integer.reverseBytes(ch);
             mix += (Integer.reverseBytes(seed) ^ t) - Integer.rotateRight(acc, seed & 31);
         }
         int u = t * acc;
         mix -= (seed + acc) * 433 - (mix - acc);
         mask = (u ^ ((u | u) ^ u & 0x237) + (acc ^ acc)) * acc + (acc & 0x385 ^ accBits);
         int z = ((Integer.rotateLeft(mask, 10) + mix ^ acc) & Integer.MAX_VALUE);
         hist[z % 10] += ((mix & 3) + 1);
     }
     return hist;
 }

 /**
  * Returns a list of min(base, 64) packed longs, or an empty list when base is zero or negative.
  * Each entry carries a derived int in its high half and the current mask in its low half, and the
  * state runs on from entry to entry.
  */
 public List<Long> longsList(int base) {
     int acc = seed ^ base;
     int mask = 130087635;
     int mix = Integer.reverse(acc) ^ 0x7c0fad3;
     List<Long> out = new ArrayList<>();
     // Clamps the count into 0..64, so base = 100 gives 64 entries and base = -5 gives none.
     int n = Math.max(0, Math.min(64, base));
     for (int i = 0; i < n; i++) {
         int t = mask ^ acc - mask - Integer.rotateRight(acc, seed & 31);
         if ((seed + t) * 823 == acc) {
             acc ^= (acc | i) ^ acc & 0x10a;
             t = t >>> (i & 31) ^ ((mix | i) ^ mix & 0x63);
         } else {
             mix = mix ^ Integer.reverse(i) ^ t << (i & 31);
         }
         int shift = acc & 31;
         int u = mix ^ Integer.rotateRight(acc, shift) - t * t;
         int w = acc + i;
         int x = t - (w * 871 + ((acc | t) ^ acc & 0x36b));
         mix = u ^ Integer.rotateRight(u, x & 31);
         mask = x ^ Integer.rotateLeft(x, shift) + w;
         out.add(((long) (Integer.rotateLeft(mask, 16) + mix ^ acc) << 32) ^ (mask & 0xFFFFFFFFL));
     }
     return out;
 }

 /**
  * Builds a 12-bin histogram from up to 64 characters read forward, adding 1 to 4 per character;
  * unlike the other histograms it has no acc word.
  */
 public int[] histogramString12(String text) {
     int mask = 130087563;
     int mix = Integer.bitCount(seed) ^ 0x7c0fa8b;
     String s = text == null ? "" : text;
     int n = Math.min(s.length(), 64);
     int[] hist = new int[12];
     for (int i = 0; i < n; i++) {
         char ch = s.charAt(i);
         for (int q = 0; q < 2; q++) {
             mask += mix * mix;
             mix += (mask | mask) ^ mask & 0x1e5;
         }
         int t = (mask ^ mask) + (mix + mix) * 913;
         for (int q = 0; q < 3; q++) {
             Integer.highestOneBit(mask);
         }
         mask += ((mask | seed) ^ mask & 0x40) - (ch ^ t);
         mix = t + ((t >> (t & 31)) + (seed ^ t));
         // The two mix terms cancel under XOR, so z is mask ^ rotateLeft(mask, 17) with the sign
         // bit cleared.
         int z = ((mix ^ mask ^ Integer.rotateLeft(mask, 17) ^ mix) & Integer.MAX_VALUE);
         hist[z % 12] += ((mix & 3) + 1);
     }
     return hist;
 }

 /**
  * Mixes the first 32 bytes with key and seed, one output byte per input byte, each byte first
  * setting how far mix is shifted.
  */
 public byte[] mixBytesThird(byte[] a, int key) {
     int acc = key ^ seed;
     int mask = 130087081;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f8a9;
     int n = (a == null ? 0 : Math.min(a.length, 32));
     byte[] out = new byte[n];
     for (int i = 0; i < n; i++) {
         // a[i] & 31 gives 0 to 31 even for negative bytes.
         mix += mix >>> (a[i] & 31);
         for (int t = 0; t < 2; t++) {
             if (mix >> (mix & 31) < 15) {
                 mask += mix;
             } else {
                 acc = (acc & 0x106 ^ (acc | mask)) - (seed ^ mask);
             }
         }
         // Runs once; shift comes from mask as it stands after the previous loop.
         for (int t = 0; t < 1; t++) {
             int shift = mask & 31;
             if (mix << shift <= 21) {
                 mask ^= (mix | mask) ^ mix & 0x146;
             } else {
                 acc ^= Integer.rotateRight(mix, shift) + (acc - seed);
             }
         }
         acc += mask >>> (acc & 31);
         mask ^= Integer.rotateLeft(mix, seed & 31);
         out[i] = (byte) (Integer.rotateLeft(mask, 27) ^ acc ^ mix);
     }
     return out;
 }

 /**
  * Folds up to 32 longs, read from last to first, into a packed long whose low 32 bits are the
  * final mask.
  */
 public long foldLongs(long[] arr) {
     int acc = seed;
     int mask = 130086961;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f831;
     int n = (arr == null ? 0 : Math.min(arr.length, 32));
     for (int i = 0; i < n; i++) {
         long v = arr[n - 1 - i];
         // XOR of the high and low halves, the same folding Long.hashCode uses, so both halves of
         // each value take part.
         int m = (int) (v ^ (v >>> 32));
         int shift = m & 31;
         switch (Integer.rotateLeft(mix, shift) & 3) {
             case 0:
                 acc = (acc & 0x1f8 ^ (acc | mask)) ^ ((mask | mix) ^ mask & 0x2b7);
                 break;
             case 1:
                 acc = (acc & 0x1d2) ^ (seed | acc);
                 break;
             default:
                 mix ^= (mix + mask) * 405 + (Integer.reverseBytes(mask) ^ mask);
         }
         mask = mask - ((m | mix) ^ mix & 0x28b) - (mix ^ mix);
         int t = mix + (seed + mask ^ (mix + mask) * 857);
         acc ^= (Integer.lowestOneBit(acc) ^ mask) + seed * acc;
         mix = t + Integer.rotateLeft(mask, shift);
     }
     long h = Integer.rotateLeft(mask, 23) + mix ^ acc;
     return (h << 32) ^ (mask & 0xFFFFFFFFL);
 }

 /**
  * Despite the name, each output is a running XOR, not a sum: out[i] is the XOR of the packed
  * contributions for elements 0 through i. Changing one input therefore changes its own entry and
  * every entry after it.
  */
 public long[] prefixSumLongs(int[] arr) {
     int acc = seed;
     Integer.bitCount(acc);
     int n = (arr == null ? 0 : Math.min(arr.length, 32));
     long[] out = new long[n];
     int mask = 130086878;
     long running = 0L;
     for (int i = 0; i < n; i++) {
         int v = (arr[i]);
         int inc = (mask + acc) * 691;
         mask ^= (inc + inc) * 997 + Integer.rotateRight(mask, mask & 31);
         acc = (acc ^ mask + inc + (acc << (acc & 31))) + ((mask + mask) * 823 ^ inc * seed);
         // Multiplication binds tighter than &, so the selector is (inc * v) & 3, covering the
         // four cases.
         switch (inc * v & 3) {
             case 0:
                 acc += (mask | inc) ^ mask & 0x8a;
                 break;
             case 1:
                 inc += Integer.rotateLeft(mask, acc & 31) - Integer.rotateRight(acc, seed & 31);
                 break;
             case 2:
                 inc ^= inc - mask;
                 break;
             case 3:
                 acc ^= seed + mask;
                 break;
             default:
                 acc ^= acc ^ acc;
         }
         int step;
         // Compares the wrapped square of acc with mask as signed ints, so a large acc can
         // overflow into the else branch.
         if (acc * acc > mask) {
             acc += acc - v + (Integer.highestOneBit(inc) ^ mask);
             step = inc + (v * mask - Integer.rotateLeft(acc, acc & 31));
         } else {
             step = (acc + acc) * 503;
         }
         // Packs a derived int into the high half and mask into the low half, then XORs that into
         // the running value.
         running ^= ((long) (Integer.rotateLeft(mask, 5) - step ^ acc) << 32) ^ (mask & 0xFFFFFFFFL);
         out[i] = running;
     }
     return out;
 }

 /**
  * Hashes up to a 16 by 16 matrix like hashIntMatrix but reads each row left to right, with a
  * different state recipe; the low 32 bits of the result are the final mask.
  */
 public long hashIntMatrixAlt(int[][] mat) {
     int acc = seed;
     int mask = 130087374;
     int mix = Integer.reverseBytes(acc) ^ 0x7c0f9ce;
     for (int i = 0, r = (mat == null ? 0 : Math.min(mat.length, 16)); i < r; i++) {
         int[] row = mat[i];
         int c = row == null ? 0 : Math.min(row.length, 16);
         for (int j = 0; j < c; j++) {
             int v = mat[i][j];
             // mask ^ mask is zero, so this sets mask to mix + acc + mask.
             mask = mix + acc + (mask ^ mask) + mask;
             mix += mask << (seed & 31);
             int t = acc - (mix - acc);
             // Three rounds, with shift counting 3, 2, 1; shift only drives the loop and does not
             // enter the arithmetic.
             for (int shift = 3; shift != 0; shift -= 1)
                {
                    if (t >> (mix & 31) < mix) {
                        t = (mask + v) * 87;
                    } else {
                        mix += mask << (t & 31) ^ Integer.rotateRight(t, mask & 31);
                    }
                }
             // Parses as ((seed + mask) * 923) ^ (v + mix), which is where each element value
             // reaches acc.
             acc = (seed + mask) * 923 ^ v + mix;
         }
     }
     long h = Integer.rotateLeft(mask, 26) + mix ^ acc;
     return (h << 32) ^ (mask & 0xFFFFFFFFL);
 }
}
