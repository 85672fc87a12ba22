/*
 * Runs a family of deterministic mixing routines over ints, longs, doubles, bytes, strings, string
 * arrays and maps. Each public method seeds a few local int registers from the public seed field
 * and a method-specific constant, then folds each input element through shifts, rotations,
 * multiplications and XORs. It emits per-element outputs, a packed long, a bucket map, a
 * histogram, chunked text or a sorted array. Every method reads seed and none writes it or any
 * other field, so calls are independent and may come in any order, but every output changes once
 * seed changes. All int arithmetic wraps modulo 2^32, and one method also passes its input through
 * HashMixer4.scramble first.
 */
package app.hash3;

import app.hash30.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines keyed by seed; inputs are capped at 32 elements or 64 characters.
public final class MixingHasher {
    /**
     * Read by every method as the starting point of its registers and never assigned by any of
     * them; reassigning it between calls changes the results of all later calls.
     */
    public int seed = 458847;
    /**
     * Assigned once in the constructor; the methods that take an int parameter named salt hide
     * this field, so inside them salt means the argument.
     */
    public final long salt;

    public MixingHasher() {
        salt = 678212722L;
    }

    /**
     * Returns one mixed int per element; state, acc and mix carry over between elements, so out[i]
     * depends on xs[i] and every earlier element. Editing xs[0] can alter all outputs, while
     * editing the last element alters only the last output.
     */
    public int[] mixInts(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678213249;
        int mix = reversed ^ 0x286cb681;
        // A null array gives n = 0 and an empty result instead of an exception.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int base = seed;
            state += (acc ^ base) - (state - base);
            int step = mix + ((Integer.reverse(mix) ^ acc) - (acc ^ mix));
            acc ^= Integer.highestOneBit(seed) ^ state;
            // Only the low two bits survive, so sel is 0..3; for example acc ending in binary 01
            // and value ending in 11 gives 10, which is 2, and takes the branch that adds scaled
            // state.
            int sel = (acc ^ value) & 3;
            int tmp;
            if (sel != 0) {
                if (sel == 1) {
                    step ^= Integer.rotateRight(acc, value & 0x1f);
                } else if (sel == 2) {
                    state += (state + state) * 465 - (step + step) * 323;
                } else if (sel == 3) {
                    acc += Integer.rotateLeft(acc, step & 0x1f);
                } else {
                    tmp = acc * step ^ ((seed | step) ^ step & 0x3b6);
                    acc ^= tmp;
                }
            } else {
                tmp = step >> (acc & 0x1f);
                acc ^= tmp;
            }
            // Three rounds with r = 2, 1, 0; each subtracts state shifted right by r, so the last
            // round subtracts state unshifted.
            for (int r = 2; r >= 0; r--) {
                state ^= state * value + (Integer.lowestOneBit(value) ^ state);
                acc -= state >>> (r & 0x1f);
            }
            mix = step - (Integer.highestOneBit(seed) ^ step);
            // Additive operators bind tighter than ^, so this is (rotateLeft(acc, 6) - mix) ^
            // state.
            result[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return result;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex suffix built from the key's hashCode and a running acc. Because acc carries from
     * entry to entry, each suffix depends on every entry before it, so reordering m changes the
     * keys. A null m gives an empty map and a null p acts as an empty prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int acc = Integer.bitCount(seed) ^ 0x286cb779;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf on a null key returns "null", so such a key is hashed and emitted as
            // that four-letter text; null values are turned into "null" the same way at the put
            // below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix = acc ^ (Integer.highestOneBit(seed) ^ 0x286cb779);
            // & binds tighter than ^, so this is (mix | h) ^ (mix & 0x2bd).
            int step = (mix | h) ^ mix & 0x2bd;
            int rounds = 3;
            do {
                mix ^= mix >>> (h & 0x1f);
                // step ^ step is zero, so each of the three rounds adds exactly 20 and step leaves
                // the loop 60 higher than it entered.
                step += 20 - (step ^ step);
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                int delta;
                // When seed * mix happens to equal step, mix is first reset to step + j and delta
                // is a shifted constant; otherwise delta is step times the constant. Either way
                // delta is added to mix.
                if (seed * mix != step) {
                    delta = step * 678213497;
                } else {
                    mix = step + j;
                    delta = 678213497 >> (step & 0x1f);
                }
                mix += delta;
            }
            int spread = step + (step - h);
            int fold = spread * 678213497 + (678213497 >>> (mix & 0x1f)) ^ spread;
            acc = mix ^ 678213497 << (fold & 0x1f);
            // Integer.toHexString prints the unsigned value without leading zeros, for example -1
            // becomes "ffffffff". If two entries produce the same renamed key, put replaces the
            // earlier value but keeps its position, so the result can hold fewer entries than m.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(678213497, 10) + acc ^ fold),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 values into buckets 0..6 of a TreeMap, walking xs from last to first. Each
     * list holds value ^ acc rather than the original value, in processing order. Only buckets
     * that receive a value exist, and TreeMap iterates them in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x286cb767;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads from the end: with n = 3 the loop visits xs[2], xs[1], xs[0].
            int value = xs[n - 1 - i];
            state ^= (acc << (value & 0x1f)) - (acc ^ state);
            acc = Integer.rotateRight(state, seed & 0x1f);
            // Three rounds, each folding the same base and the acc set just above into state.
            for (int k = 0; k < 3; k++) {
                int base = seed;
                state = state - ((state ^ base) - (678213479 + state) * 835) + (base ^ acc);
            }
            // Clearing the sign bit keeps the remainder non-negative: a raw value of -1 becomes
            // 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(678213479, 25) ^ state ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The entry uses this element's acc, set at the rotation above, so the list never
            // contains the input value itself.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Counts up to 64 characters into 14 bins. Each character adds a weight of (mix & 3) + 1, that
     * is 1 to 4, to one bin chosen from the running state, so the bin total lies between n and 4n.
     * Null or empty input returns fourteen zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213578;
        int mix = bits ^ 0x286cb7ca;
        String str = s == null ? "" : s;
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int both = mix | acc;
            int step = state + ((mix & 0x32f ^ both) + ((acc | acc) ^ acc & 0x304));
            int base = seed;
            int alt = acc ^ (both ^ mix & 0x78) - (mix - base);
            // The shift is applied before & 3, so op is the low two bits of mix shifted right by
            // its own low five bits, in the range 0..3.
            int op = mix >> (mix & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            step -= Integer.reverseBytes(step) ^ mix;
                        } else {
                            step ^= step * c;
                        }
                    } else {
                        mix = mix & 0x133 ^ (base | mix) ^ (alt + c) * 503;
                    }
                } else {
                    alt ^= Integer.rotateLeft(alt, c & 0x1f) - (Integer.bitCount(alt) ^ step);
                }
            } else {
                alt *= c;
            }
            int merged = step | step;
            acc = alt ^ (step & 0x58 ^ merged ^ Integer.rotateLeft(mix, mix & 0x1f));
            state = step & 0x1bc ^ merged ^ (c ^ mix);
            // Masking off the sign bit before % 14 keeps idx within 0..13 for any int.
            int idx = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 14;
            // The weight uses mix as updated for this character, so it is 1, 2, 3 or 4.
            hist[idx] = hist[idx] + ((mix & 3) + 1);
        }
        return hist;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed text plus one or two hex digits from
     * the running state. Equal words can therefore land under different keys, and the values sum
     * to the number of strings processed. A null entry hashes as 0 and contributes empty text
     * before its suffix. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678212984;
        int mix = reversed ^ 0x286cb578;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String word = arr[i];
            // A null word contributes hash 0 instead of failing on hashCode.
            int h = word == null ? 0 : word.hashCode();
            int base = seed;
            int step = (acc ^ base) - (acc ^ h);
            if ((mix + step) * 501 == state) {
                step = step - (state + base) ^ Integer.rotateRight(mix, base & 0x1f);
            } else {
                mix ^= state;
            }
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so the left side is (step | state) ^ (step & 0x120),
                // compared as a signed int.
                if (((step | state) ^ step & 0x120) > state) {
                    mix += mix - h;
                } else {
                    state ^= state + mix ^ seed * state;
                }
            }
            mix += (Integer.lowestOneBit(seed) ^ state) - step * step;
            acc = Integer.rotateLeft(mix, step & 0x1f) + step;
            state -= (seed | mix) ^ mix & 0x19a;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time is stored with count 1.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, n)) packed longs: n = -3 gives an empty list and n = 100 gives 64
     * elements. n also enters key through seed ^ n, so it shapes the values as well as the length.
     */
    public List<Long> sequenceLongs(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int acc = 678212930;
        int mix = reversed ^ 0x286cb542;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            // idx runs from count - 1 down to 0 and feeds step, so element i depends on its
            // distance from the end.
            int idx = (count - 1) - i;
            int rot = mix ^ Integer.rotateRight(key, mix & 0x1f);
            int step = rot - (idx + acc ^ ((rot | idx) ^ rot & 0x192));
            acc += acc - key;
            // Runs exactly once per element.
            for (int r = 0; r < 1; r++) {
                step += (key ^ step) - ((acc | key) ^ acc & 0xa);
                acc -= (key | step) ^ key & 0x1f9;
            }
            int folded = step - (acc - seed);
            mix = folded - ((acc + folded) * 325 + (Integer.reverse(key) ^ acc));
            for (int k = 0; k < 4; k++) {
                int base = seed;
                int tmp = acc ^ acc - base + (mix >> (base & 0x1f));
                acc = tmp - (tmp - k + ((key | k) ^ key & 0x37f));
            }
            // The cast applies to the parenthesized int, which is shifted as a long; shift binds
            // tighter than &, and & tighter than ^. The high word is the mixed value and the low
            // word is acc read unsigned, so high 1 and acc -1 give 0x00000001FFFFFFFFL.
            out.add((long) (Integer.rotateLeft(acc, 20) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over three bins with the same 1..4 weighting as the 14-bin
     * histogram, so the total lies between n and 4n. Null input gives three zeros.
     */
    public int[] trigramBuckets(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 678213308;
        int mix = swapped ^ 0x286cb6bc;
        String str = (s == null ? "" : s);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int base = seed;
            int step = acc ^ ((state | acc) ^ state & 0x397) - (acc + base);
            // The character is compared as an int code from 0 to 65535 against a signed mixed
            // value, picking which of state or step absorbs it.
            if ((Integer.lowestOneBit(base) ^ state) > c) {
                mix ^= state * state;
                state -= mix + mix ^ (seed ^ step);
            } else {
                step = (step ^ Integer.bitCount(step)) + Integer.rotateLeft(state, c & 0x1f);
            }
            Integer.reverseBytes(c);
            // state does not change inside the loop, so the four rounds amount to mix -= 4 * seed
            // * state, wrapping modulo 2^32.
            for (int j = 0; j < 4; j++) {
                mix -= seed * state;
            }
            int next = mix + (step + c ^ state * mix);
            state += (seed | step) ^ step & 0x276;
            mix = next + (((next | step) ^ next & 0x2a3) + (step ^ state));
            acc = step + (mix - c ^ state >>> (mix & 0x1f));
            // Bucket index is 0, 1 or 2 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 3;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Combines a mixed key with the gcd of |a| and |b|, each raised by 1 to 256 from low bytes of
     * fold and acc. Euclid's loop runs on longs, so Math.abs of Integer.MIN_VALUE is 2147483648
     * rather than a negative int. Both operands are at least 1, so the loop ends with x at least
     * 1.
     */
    public long gcdHash(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x286cb68f;
        int offset = key + 987210721;
        int base = seed;
        int acc = 0x286cb68f ^ (mix - offset ^ ((mix | base) ^ mix & 0x337));
        // Shift binds tighter than &, so sel = (offset << (a & 31)) & 3. When a & 31 is 2 or more,
        // the two low bits are shifted-in zeros and sel is 0 (for example a = 2); when it is 1,
        // sel is 0 or 2.
        int sel = offset << (a & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix = acc - offset - (offset - base);
                } else {
                    acc ^= Integer.highestOneBit(offset) ^ mix;
                }
            } else {
                mix ^= Integer.bitCount(a);
            }
        } else {
            Integer.rotateRight(offset, offset & 0x1f);
        }
        int sq = mix * mix - Integer.rotateRight(acc, seed & 0x1f);
        int fold = sq ^ (Integer.lowestOneBit(sq) ^ acc);
        // Worked case: a = 4, b = 6 with both low bytes 0 gives x = 5, y = 7. The remainders go 5,
        // 2, 1, 0, leaving x = 1.
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is widened to long with sign extension, so a negative mixed value
        // also flips all upper 32 bits of the gcd.
        return x ^ (fold ^ Integer.rotateLeft(acc, 15) ^ mix);
    }

    /**
     * Hashes up to the first 64 characters with a per-call salt; key starts as the argument XOR
     * seed. Each character runs three multiply rounds on acc and then one branch picked by mix *
     * c. A null or empty string returns a value fixed by salt and seed alone.
     */
    public int hashWithSeed(String s, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 678212982;
        int mix = reversed ^ 0x286cb576;
        String str = s == null ? "" : s;
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 3; j++) {
                acc = acc * mix + (Integer.lowestOneBit(acc) ^ mix);
            }
            int step = key - (((key | mix) ^ key & 0x2c7) + (acc - mix));
            acc -= step - acc;
            // Only the low two bits are tested; sel values 2 and 3 both take the first branch.
            int sel = mix * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step ^= (seed + acc) * 149;
                } else {
                    acc ^= Integer.rotateRight(step, step & 0x1f);
                }
            } else {
                step -= (mix >>> (c & 0x1f)) - (mix - acc);
            }
            key = step + (c * step + (mix << (acc & 0x1f)));
        }
        // Evaluated as (rotateLeft(acc, 1) - mix) ^ key.
        return Integer.rotateLeft(acc, 1) - mix ^ key;
    }

    /**
     * Returns min(length, 32) bytes, each derived from its input byte and the running key, acc and
     * mix; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 678213290;
        int mix = reversed ^ 0x286cb6aa;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = input[i];
            int step;
            // b is sign-extended to an int from -128 to 127 before the comparison, so a byte of
            // 0xFF is compared as -1.
            if (key << (acc & 0x1f) != b) {
                step = (acc + key) * 469;
                key ^= (Integer.highestOneBit(step) ^ acc) + (Integer.bitCount(step) ^ acc);
            } else {
                step = mix + (seed * acc ^ (Integer.lowestOneBit(acc) ^ acc));
            }
            int next = acc + (step ^ step);
            int folded = key ^ (key >>> (step & 0x1f)) + step * b;
            acc = next - ((step ^ next) + (folded - seed));
            key = folded + ((b | folded) ^ folded & 0x244);
            int sum = step + key;
            mix = step + (sum * 645 - sum);
            // The narrowing cast keeps only the low 8 bits; 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ key);
            i++;
        }
        return out;
    }

    /**
     * Same length rule as the other sequence methods: min(64, max(0, n)) elements, with n also
     * mixed into key.
     */
    public List<Long> longSequence(int n) {
        int key = seed ^ n;
        int swapped = Integer.reverseBytes(key);
        int acc = 678213683;
        int mix = swapped ^ 0x286cb833;
        int count = Math.min(64, Math.max(0, n));
        List<Long> seq = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            int step = acc - (key * acc + (acc << (seed & 0x1f)));
            int spread = key - (key * step - Integer.rotateLeft(key, i & 0x1f));
            // mix ^ mix is zero, so the previous mix is dropped and mix becomes the negation of
            // spread ^ (spread & 0xf6).
            mix = (mix ^ mix) - ((spread | spread) ^ spread & 0xf6);
            // Addition binds tighter than &, so sel is the low two bits of step + spread.
            int sel = step + spread & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step ^= (mix << (step & 0x1f)) + Integer.rotateRight(mix, spread & 0x1f);
                } else {
                    mix = ((spread | step) ^ spread & 0x64) + (seed ^ spread);
                }
            } else {
                // Reduces to step = spread.
                step += spread - step;
            }
            // The two spread terms cancel, leaving key = reverseBytes(step); step 0x11223344 gives
            // key 0x44332211.
            key = spread ^ (Integer.reverseBytes(step) ^ spread);
            acc = step + Integer.rotateRight(key, step & 0x1f);
            // Packs the mixed value into the high word and acc, read unsigned, into the low word.
            seq.add((long) (Integer.rotateLeft(acc, 20) ^ key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. Null or empty input
     * returns a value fixed by seed alone.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 678213559;
        int mix = swapped ^ 0x286cb7b7;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // Folds the two halves together: v = 0x0000000100000002L gives v >>> 32 = 1, v ^ 1
            // ends in 3, and the cast keeps the low word, 3.
            int folded = (int) (v ^ v >>> 32);
            // Three rounds shift mix right by 0, 1 and 2 as it is folded into state.
            for (int j = 0; j < 3; j++) {
                mix += mix - acc + (acc - seed);
                state ^= mix >>> (j & 0x1f);
            }
            mix -= ((acc | folded) ^ acc & 0x1fa) - ((state | state) ^ state & 0x1e2);
            acc ^= state ^ state;
            int step = state - (Integer.rotateRight(state, mix & 0x1f) + (Integer.bitCount(acc) ^ mix));
            for (int r = 0; r < 1; r++) {
                acc = (acc ^ mix * acc + Integer.rotateLeft(acc, folded & 0x1f)) - (mix + step) * 5;
            }
            state = step ^ mix;
        }
        // High word is the final mix of acc, state and mix; low word is acc read unsigned.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one character with code 32..95, space through
     * underscore, so the output length equals the capped input length. The input character itself
     * is read only in the sel 0 branch.
     */
    public String scrambleText(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213685;
        int mix = bits ^ 0x286cb835;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // & binds before ^, so this is state ^ (state & 0x20c), then its low two bits pick the
            // branch.
            int sel = ((state | state) ^ state & 0x20c) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= (acc + acc) * 89;
                    } else {
                        acc -= mix * state;
                    }
                } else {
                    delta = (state << (acc & 0x1f)) + (Integer.reverse(acc) ^ acc);
                    state += delta;
                }
            } else {
                delta = c * mix;
                state += delta;
            }
            // Subtracting 2 * acc negates acc: 5 becomes -5.
            acc -= acc + acc;
            state -= (Integer.lowestOneBit(acc) ^ acc) - (state ^ acc);
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            mix = rotated + (state + rotated);
            // & 0x3f gives 0..63, and adding 32 gives 32..95; 0 maps to a space and 33 maps to
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits min(64, max(0, n)) packed longs. The low 32 bits of every element are the constant
     * 678212957, because that value is masked before the XOR; only the high word varies with n and
     * seed.
     */
    public List<Long> constantSequence(int n) {
        int key = seed ^ n;
        int mix = Integer.reverse(key) ^ 0x286cb55d;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            Integer.reverseBytes(i);
            // Three XORs with the same seed equal one, so each element applies key ^= seed once.
            for (int j = 0; j < 3; j++) {
                key ^= seed;
            }
            int step = mix - (678212957 - seed);
            // Subtracting -1762352183 adds 1762352183, wrapping modulo 2^32.
            key = ((key | 0x286cb55d) ^ 0x49) - -1762352183;
            mix = step ^ 678212957 - key;
            out.add((long) (Integer.rotateLeft(678212957, 18) - mix ^ key) << 32 ^ 678212957 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |acc| + 1. The sign
     * of each value is kept, NaN stays NaN and infinities stay infinite. The low 32 bits of each
     * value's IEEE bit pattern feed the mixer.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int acc = 0x286cb588 ^ Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern; 1.0 is 0x3FF0000000000000,
            // so it contributes 0 here.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = acc * acc;
            int rot = Integer.rotateLeft(t, acc & 0x1f) ^ t;
            state ^= rot << (state & 0x1f);
            int mix = rot ^ Integer.lowestOneBit(acc);
            // Unless the doubled, scaled state equals mix exactly, mix is remixed from state and
            // t; in the equal case acc is cleared to zero.
            if ((state + state) * 143 != mix) {
                int tmp = mix ^ (seed ^ mix) + (state >>> (state & 0x1f));
                mix = tmp ^ t + ((state | tmp) ^ state & 0x26f);
            } else {
                acc = mix ^ mix;
            }
            // Two rounds with r = 1 then 0.
            for (int r = 1; r >= 0; r--) {
                if (state * mix > 8) {
                    acc = state - mix - (state >>> (bits & 0x1f));
                } else {
                    mix = (mix ^ mix) + (mix + r) * 29;
                }
            }
            // & 0x7f gives 0..127, so the factor is 1.0..128.0. abs is taken on the double, so acc
            // = Integer.MIN_VALUE yields 2147483648.0 and the divisor is never below 1. Example:
            // in = 2.0, factor 3, acc = -1 gives 2.0 * 3 / 2 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(mix - (acc * acc + (bits + state)), 20) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as the other double methods, but the divisor is |mix| + 1 and each
     * element's bit pattern is added straight into mix.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 678212803;
        int mix = swapped ^ 0x286cb4c3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            mix = (mix + (int) Double.doubleToLongBits(in[i])) * 409 ^ acc - seed;
            state = state ^ (state + acc) * 249 ^ acc - acc;
            // Runs once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                // Chooses between growing acc by squares and folding the reversed state into
                // state.
                if ((mix ^ acc) < mix) {
                    acc += acc * acc + state * state;
                } else {
                    state += (Integer.reverse(state) ^ mix) + ((acc | r) ^ acc & 0xf1);
                }
            }
            // Factor 1.0..128.0 over a divisor of at least 1, taken after mix is cast to double.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints into one. a and b enter only through key = a ^ b ^ seed, so swapping them
     * gives the same result, and pairs with the same XOR, such as (1, 2) and (0, 3), give equal
     * results.
     */
    public int mixPair(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x286cb704;
        // key ^ key is zero, so acc is the same constant on every call.
        int acc = (key ^ key) - 678213380 ^ 0x286cb704;
        int base = seed;
        int scaled = (acc + base) * 615;
        int fold = (Integer.lowestOneBit(base) ^ acc) + (mix & 0x2cd ^ (mix | scaled));
        Integer.bitCount(scaled);
        for (int i = 0; i < 3; i++) {
            fold -= scaled - scaled;
        }
        // With acc ^ acc and fold - fold both zero, this equals (rotateLeft(2 * fold, 27) + fold)
        // ^ scaled.
        return Integer.rotateLeft((acc ^ acc) + (fold + fold), 27) + (fold + (fold - fold)) ^ scaled;
    }

    /**
     * Turns one int into another through one branch chosen by (acc + mix) & 3 and a final fold
     * with x's lowest set bit.
     */
    public int mixReverse(int x) {
        int key = seed ^ x;
        int mix = (Integer.reverseBytes(key) ^ 0x286cb676)
                - (Integer.rotateLeft(key, seed & 0x1f) - (678213238 >> (seed & 0x1f)));
        int acc = 0x286cb676 ^ (key + key) * 215 + (678213238 + key) * 357;
        // sel values 2 and 3 both take the first branch, which scales key + mix into acc.
        int sel = acc + mix & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                acc += (key + mix) * 99;
            } else {
                delta = Integer.reverseBytes(mix);
                key ^= delta;
            }
        } else {
            delta = key - mix;
            key ^= delta;
        }
        int shift = mix & 0x1f;
        // Adds the left and right rotations of acc by the same distance, taken from mix.
        int spread = Integer.rotateLeft(acc, shift) + Integer.rotateRight(acc, shift);
        Integer.rotateLeft(acc, acc & 0x1f);
        int low = Integer.lowestOneBit(x) ^ key;
        int fold = spread ^ Integer.rotateLeft(low, key & 0x1f) - ((x | spread) ^ spread & 0x8e);
        // Evaluated as key ^ (rotateLeft(low, 16) - fold).
        return key ^ Integer.rotateLeft(low, 16) - fold;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |mix| + 1, with each value's low 32 bits
     * mixed into mix first.
     */
    public double[] rotateDoubles(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 678212816;
        int mix = swapped ^ 0x286cb4d0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int base = seed;
            mix = (mix - state) * base ^ (acc ^ bits);
            state = acc >> (base & 0x1f);
            acc ^= (mix + base) * 375 - (base ^ acc);
            // Runs once with dist = 0, where rotateRight is the identity, so the test is acc <= 0:
            // a non-positive acc is multiplied into state; otherwise acc is rotated by state & 31.
            for (int dist = 0; dist >= 0; dist--) {
                if (Integer.rotateRight(acc, dist & 0x1f) <= dist) {
                    state *= acc;
                } else {
                    acc = Integer.rotateRight(acc, state & 0x1f);
                }
            }
            out[i] = in[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. Each input character feeds
     * acc through (acc | c) and state through step, so the output depends on the whole prefix.
     */
    public String mixText(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678212830;
        int mix = reversed ^ 0x286cb4de;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            acc ^= (seed + acc) * 937;
            // Two rounds; j shifts the state term in the second round.
            for (int j = 0; j < 2; j++) {
                acc ^= seed + acc;
                mix = (mix | state) ^ state & 0x258 ^ state - j;
            }
            // mix - (mix - acc) is acc and state ^ state is zero, so mix becomes acc + ((acc | c)
            // ^ (acc & 0x350)).
            mix = mix - (mix - acc) + ((state ^ state) + ((acc | c) ^ acc & 0x350));
            int step = state ^ mix + c;
            state = step - (Integer.rotateLeft(acc, c & 0x1f) - (Integer.bitCount(seed) ^ step));
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes a and b, then XORs the result with the gcd of |a| and |b|, each raised by 1 to 256
     * from low bytes of fold and acc.
     */
    public long coprimeMix(int a, int b) {
        int key = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 678213610;
        int mix = swapped ^ 0x286cb7ea;
        // Subtraction binds tighter than ^ and mix - mix is zero, so step equals key.
        int step = key ^ mix - mix;
        if ((mix + a) * 197 == 30) {
            mix = mix & 0x9d ^ (mix | step) ^ step + 678213610;
        } else {
            acc = 678213610 + Integer.rotateRight(step, a & 0x1f);
        }
        int fold = (step ^ acc) - (acc + acc);
        int rounds = 3;
        // Three rounds with rounds = 3, 2, 1 as the comparison bound.
        do {
            if ((Integer.lowestOneBit(mix) ^ acc) < rounds) {
                mix += Integer.highestOneBit(fold) ^ mix;
            } else {
                acc -= ((acc | fold) ^ acc & 0x27c) + Integer.rotateRight(mix, fold & 0x1f);
            }
        } while (--rounds > 0);
        // Both operands are at least 1, and abs on a long cannot overflow for an int input.
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int term is sign-extended to long before the XOR.
        return x ^ (fold ^ Integer.rotateLeft(acc, 6) ^ mix);
    }

    /**
     * Scrambles x with a newly created HashMixer4, XORs in seed and mixes the result. Apart from
     * that call, the result depends only on the scrambled value and seed.
     */
    public int mixViaHelper(int x) {
        int key = (new HashMixer4()).scramble(x) ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 678212780;
        int mix = swapped ^ 0x286cb4ac;
        Integer.lowestOneBit(key);
        // Both rounds rebuild acc from key; only the second sees the first's acc in its shift
        // amount.
        for (int i = 0; i < 2; i++) {
            acc = key << (acc & 0x1f) ^ Integer.rotateRight(key, key & 0x1f);
        }
        int step = mix ^ (Integer.reverseBytes(key) ^ key);
        int fold = key - (acc - step - (key + key));
        if (step << (acc & 0x1f) != 9) {
            // Reduces to step = -fold.
            step -= step + fold;
        } else {
            acc ^= acc + acc - (acc >> (seed & 0x1f));
        }
        int rotated = Integer.rotateLeft(step, acc & 0x1f);
        return fold ^ Integer.rotateLeft(acc, 15) + rotated;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from a key seeded with seed ^ n, running four multiply
     * rounds per element.
     */
    public List<Long> mixSequence(int n) {
        int key = seed ^ n;
        int swapped = Integer.reverseBytes(key);
        int acc = 678212875;
        int mix = swapped ^ 0x286cb50b;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            // Four rounds per element, each multiplying acc by mix and folding the new acc into
            // key.
            for (int j = 0; j < 4; j++) {
                acc ^= acc * mix;
                key += key + acc ^ (Integer.lowestOneBit(seed) ^ key);
            }
            int step = mix ^ ((acc | mix) ^ acc & 0x2e4) - (Integer.reverseBytes(acc) ^ acc);
            int doubled = key + key;
            acc += ((acc | step) ^ acc & 0x267) + doubled;
            // Runs the reset branch only when 2 * key equals the loop index.
            if (doubled == i) {
                step -= (Integer.reverseBytes(seed) ^ key) + (acc ^ i);
                acc = seed ^ key;
            } else {
                key -= acc + acc;
            }
            key = Integer.rotateLeft(acc, key & 0x1f) - (key - acc);
            mix = step ^ (step >>> (step & 0x1f) ^ (Integer.highestOneBit(i) ^ step));
            // High word from acc, mix and key; low word is acc read unsigned.
            out.add((long) (Integer.rotateLeft(acc, 29) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into chunks. Each character is appended
     * before the cut test, so no chunk is empty, and joining the chunks gives the capped text
     * reversed: "abc" is read c, b, a. A cut happens when bits 1 and 2 of a mixed value are both
     * zero; null or empty input gives an empty array.
     */
    public String[] chunkText(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213689;
        int mix = bits ^ 0x286cb839;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int step = (acc - (Integer.highestOneBit(mix) ^ state)) * mix;
            // Four rounds; in the else branch step ^ step is zero, so that branch leaves mix
            // unchanged.
            for (int r = 0; r < 4; r++) {
                if (mix * step > state) {
                    state -= state + step + seed * state;
                } else {
                    mix ^= step ^ step;
                }
            }
            int sum = step + state;
            // Equals state += sum * 1352.
            state += sum * 509 + sum * 843;
            mix ^= ((step | c) ^ step & 0x1c1) + (Integer.highestOneBit(state) ^ mix);
            acc = step ^ mix - c + (Integer.reverse(seed) ^ step);
            cur.append(c);
            // & 6 tests bits 1 and 2 only.
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so every read character appears in the output.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character when bit 1 of a
     * mixed value is zero. Joining the parts returns the capped text, and no part is empty.
     */
    public String[] splitText(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213111;
        int mix = bits ^ 0x286cb5f7;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            acc += acc - c;
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1 as the rotation distance.
            do {
                acc += mix * state - (seed ^ state);
                state ^= Integer.rotateLeft(state, rounds & 0x1f) ^ acc << (state & 0x1f);
            } while (--rounds > 0);
            int step = mix - (acc - c + (Integer.reverse(mix) ^ mix));
            state += Integer.bitCount(acc) ^ state ^ step + state;
            // Two rounds folding c's highest set bit and step into acc and state.
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.highestOneBit(c) ^ state ^ (acc ^ step);
                state ^= (step << (step & 0x1f)) - (state + state) * 717;
            }
            int fold = step - (seed ^ acc);
            mix = fold ^ (Integer.highestOneBit(fold) ^ acc);
            cur.append(c);
            // & 2 tests bit 1 only, so on average more cuts happen here than with the two-bit
            // tests used by the other chunkers.
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits min(64, max(0, n)) packed longs. Each element picks one of the branches from
     * (reverseBytes(mix) ^ fold) & 3 before acc is rebuilt.
     */
    public List<Long> expandSequence(int n) {
        int key = seed ^ n;
        int bits = Integer.bitCount(key);
        int acc = 678213035;
        int mix = bits ^ 0x286cb5ab;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            int step = acc - Integer.rotateRight(key, key & 0x1f);
            // mix - mix is zero, so this negates key: 5 becomes -5.
            key -= key + key + (mix - mix);
            int offset = mix + i;
            int fold = (step ^ mix ^ offset) - (offset + Integer.rotateLeft(mix, key & 0x1f));
            int sel = (Integer.reverseBytes(mix) ^ fold) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= Integer.bitCount(mix) ^ key;
                        } else {
                            mix += fold * key ^ (seed ^ mix);
                        }
                    } else {
                        key -= Integer.rotateRight(fold, i & 0x1f);
                    }
                } else {
                    delta = mix * fold;
                    mix ^= delta;
                }
            } else {
                delta = seed ^ key;
                mix ^= delta;
            }
            // scaled = (seed + mix) * 261, wrapping modulo 2^32, then added to the rotated fold to
            // form acc.
            int scaled = (seed + mix) * 261;
            acc = Integer.rotateRight(fold, key & 0x1f) + scaled;
            out.add((long) (Integer.rotateLeft(acc, 9) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with a per-call salt that hides the
     * field of the same name. Null or empty input returns a value fixed by salt and seed.
     */
    public int hashString(String in, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 678213598;
        int mix = reversed ^ 0x286cb7de;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int step = mix - ((Integer.bitCount(key) ^ key) + (seed + acc));
            int shifted = key ^ key << (acc & 0x1f);
            // A difference below 8, which includes every negative wrapped difference, scales acc;
            // otherwise step is replaced by shifted + 1.
            if (shifted - step < 8) {
                acc = (acc + acc) * 105;
            } else {
                step = shifted + 1;
            }
            int next = step + ((acc | c) ^ acc & 0x237);
            acc ^= (shifted ^ next) + (next + shifted);
            // & binds tighter than ^, so key = (shifted & 0xc9) ^ (c | shifted).
            key = shifted & 0xc9 ^ (c | shifted);
            mix = next ^ (Integer.reverseBytes(key) ^ next);
        }
        return Integer.rotateLeft(acc, 1) + mix ^ key;
    }

    /**
     * Mixes each of up to 32 inputs into out with state carried over, then sorts out. The returned
     * values are the mixed ones, not the inputs, and sorting starts only after every element is
     * mixed.
     */
    public int[] sortIntsBy(int[] in, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678212901;
        int mix = reversed ^ 0x286cb525;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = in[i];
            int step = state ^ (acc + state) * 681 - (acc + mix);
            int count = 4;
            // Four rounds; lowestOneBit(count) yields 4, 1, 2, 1 for count = 4, 3, 2, 1.
            do {
                int low = Integer.lowestOneBit(mix) ^ step;
                int rot = Integer.rotateRight(mix, step & 0x1f) ^ low;
                step = rot + (seed ^ rot ^ (Integer.lowestOneBit(count) ^ mix));
            } while (--count > 0);
            state = step ^ (Integer.reverseBytes(seed) ^ mix) + (step >>> (x & 0x1f));
            acc = (acc + state) * 857;
            // Squaring four times raises acc to the 16th power modulo 2^32.
            for (int j = 0; j < 4; j++) {
                acc *= acc;
            }
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ state;
            i++;
        }
        // selection sort, descending when desc is set
        i = 0;
        while (i < n) {
            // With n at most 32 the nested scan makes at most 496 comparisons. Example: [5, -3, 9]
            // ascending finds best = 1 on the first pass, swaps to [-3, 5, 9], and later passes
            // swap slots with themselves.
            int best = i, j = i + 1;
            while (j < n) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better)
                    best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 inputs with carried state, then sorts the mixed values, ascending or
     * descending by desc.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678213666;
        int mix = reversed ^ 0x286cb822;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = in[i];
            int step = state - ((seed | acc) ^ acc & 0x3c0);
            acc = (acc + mix) * 921;
            state = step - (step * step - (x + acc) * 197);
            int count = 4;
            do {
                // mix ^ mix is zero and never 19, so every round takes the first branch, and mix
                // keeps its starting value for the whole call.
                if ((mix ^ mix) != 19) {
                    acc -= mix - acc + (state + mix) * 133;
                } else {
                    mix -= (seed + mix) * 301;
                }
            } while (--count > 0);
            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.rotateRight(mix, state & 0x1f);
            // Three rounds, each folding acc and state scaled by constants into state.
            for (int j = 0; j < 3; j++) {
                int base = seed;
                state ^= (acc + base) * 551 - (base + state) * 319;
            }
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
            i++;
        }
        // selection sort, descending when desc is set
        i = 0;
        while (i < n) {
            int best = i, j2 = i + 1;
            while (j2 < n) {
                boolean better = desc ? out[j2] > out[best] : out[j2] < out[best];
                if (better)
                    best = j2;
                j2++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words of elements 0..i, so element i's word is out[i] ^
     * out[i - 1]. Null or empty input gives an empty array.
     */
    public long[] prefixHashes(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 678213478;
        int mix = bits ^ 0x286cb766;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int sq = hash ^ hash * hash;
            int tmp;
            // Chooses a branch by comparing the rotated square with itself as signed ints.
            if (Integer.rotateLeft(sq, seed & 0x1f) > sq) {
                tmp = (mix | x) ^ mix & 0x3d8;
                sq ^= seed + tmp + ((tmp | mix) ^ tmp & 0x324);
            } else {
                tmp = state ^ ((state | sq) ^ state & 0xfb) - Integer.rotateRight(state, x & 0x1f);
            }
            state = tmp ^ (x + mix) * 189;
            hash = sq - ((state + mix) * 199 + (state - sq)) ^ seed * state;
            mix -= (hash | hash) ^ hash & 0x16f;
            // Packs hash-derived bits into the high word and hash, read unsigned, into the low
            // word, then XORs them into the running total.
            acc ^= (long) (Integer.rotateLeft(hash, 9) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into runs, splitting after a
     * character when bits 0 and 2 of a mixed value are both zero. Joining the runs gives the
     * capped text reversed, and no run is empty.
     */
    public List<String> splitRuns(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213239;
        int mix = bits ^ 0x286cb677;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            mix += state;
            int step = seed * acc;
            int rounds = 3;
            // Three rounds; rounds = 3, 2, 1 also enters the scaled term.
            do {
                step -= mix ^ acc;
                acc -= step - mix + (step + rounds) * 687;
            } while (--rounds > 0);
            // Equals acc.
            int sum = step + (acc - step);
            // Two identical subtractions of sum shifted by mix & 31.
            for (int j = 0; j < 2; j++) {
                acc -= sum >> (mix & 0x1f);
            }
            state = sum - mix * sum;
            acc -= (Integer.highestOneBit(state) ^ state) + (mix + acc) * 899;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one mixed int per element for up to 32 inputs, carrying state and acc between
     * elements.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 678212910;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Equals state with bits 3, 6 and 7 cleared, the bits of 0xc8; state 0xFF gives 0x37.
            int masked = (state | state) ^ state & 0xc8;
            int step = (acc ^ x) - (masked + state) * 33;
            // masked - masked is zero and binds before ^, so mix = masked ^ (state + step).
            int mix = masked ^ (masked - masked ^ state + step);
            int fold = step ^ (state + mix ^ step - state);
            for (int r = 0; r < 1; r++) {
                // Runs once, picking between a masked seed term and mix * state.
                state -= (fold ^ state) > mix
                        ? ((seed | mix) ^ mix & 0x343) - (Integer.lowestOneBit(fold) ^ state)
                        : mix * state;
            }
            acc = fold + fold * state;
            int k = 2;
            // Two rounds.
            do {
                state -= (Integer.lowestOneBit(mix) ^ state) - ((state | mix) ^ state & 0x10f);
                mix += mix * state - (acc + acc) * 41;
            } while (--k > 0);
            out[i] = state ^ Integer.rotateLeft(acc, 27) - mix;
        }
        return out;
    }

    /**
     * Distributes up to 32 values, read from last to first, into buckets 0..4 of a LinkedHashMap,
     * so keys appear in first-use order. Each list stores x ^ fold rather than x.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] in) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int acc = 678212748;
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            int rounds = 3;
            int shifted;
            // Each round recomputes shifted from the current acc and then doubles acc, so only the
            // third shift is kept and acc ends multiplied by 8, modulo 2^32.
            do {
                shifted = acc << (acc & 0x1f);
                acc += acc;
            } while (--rounds > 0);
            int mixed = shifted << (state & 0x1f) ^ shifted;
            int down = mixed >>> (seed & 0x1f);
            int fold = mixed ^ Integer.lowestOneBit(x) ^ down;
            acc ^= fold + state - (state - acc);
            // Clearing the sign bit keeps the index within 0..4.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ fold) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(x ^ fold);
        }
        return buckets;
    }

    /**
     * Mixes each of up to 32 inputs with carried state, then sorts the mixed values, descending
     * when dir is true.
     */
    public int[] sortIntsWith(int[] in, boolean dir) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678212939;
        int mix = reversed ^ 0x286cb54b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = in[i];
            int step = state - acc + (seed ^ acc);
            int shift = mix & 0x1f;
            int spread = step - (Integer.rotateRight(acc, shift) - Integer.rotateLeft(acc, shift));
            state = spread ^ (Integer.reverseBytes(spread) ^ spread) - (spread >>> (spread & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three rounds, each choosing by a signed comparison of mix * state against state.
                if (mix * state > state) {
                    mix ^= acc >> (mix & 0x1f);
                } else {
                    mix = Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            acc -= (x + acc) * 525;
            // Runs once: mix - 2 * mix negates mix, and state is then set to that negated mix.
            for (int r = 0; r >= 0; r--) {
                mix -= mix + mix;
                state = mix - r;
            }
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
            i++;
        }
        // selection sort, descending when dir is set
        i = 0;
        while (i < n) {
            int best = i, j = i + 1;
            while (j < n) {
                boolean better;
                if (dir)
                    better = out[j] > out[best];
                else
                    better = out[j] < out[best];
                if (better)
                    best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long. Each element reaches
     * state only through the lowest set bit of its folded value, so lo = 12 and lo = 4 both
     * contribute 4.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x286cb64c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int step = state - state * acc;
            // Two rounds that XOR acc with itself shifted left by seed & 31; no input is involved.
            for (int j = 0; j < 2; j++) {
                acc ^= acc << (seed & 0x1f);
            }
            int next = step + (acc + acc) * 503;
            state = next + ((next >>> 12) + (Integer.lowestOneBit(lo) ^ 0x286cb64c));
        }
        // The low 32 bits are always 678213196; only the high word depends on acc and state.
        return (long) (Integer.rotateLeft(678213196, 5) + acc ^ state) << 32 ^ 678213196 & 0xffffffffL;
    }

    /**
     * Counts up to 32 trimmed tokens under keys that add a one- or two-digit hex suffix from the
     * running state. Null tokens count under the empty text plus suffix, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 678213151;
        int mix = swapped ^ 0x286cb61f;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tk = toks[i];
            int tv = tk == null ? 0 : tk.hashCode();
            // Branch picked from mix rotated by its own low five bits; sel values 2 and 3 share
            // the first branch.
            int sel = Integer.rotateRight(mix, mix & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    state += acc * state;
                } else {
                    state = mix ^ tv ^ ((acc | acc) ^ acc & 0x3b7);
                }
            } else {
                int base = seed;
                mix -= (acc >> (base & 0x1f)) - (state - base);
            }
            int same = acc + (acc - acc);
            // acc - acc is zero, so same is acc and fold = -mix.
            int fold = same - (same + mix);
            // Both rounds compute the same value, so mix = (fold | state) ^ (fold & 0x2eb).
            for (int j = 0; j < 2; j++) {
                mix = (fold | state) ^ fold & 0x2eb;
            }
            // Equals seed, so acc restarts at seed for each following token.
            acc = fold - (fold - seed);
            String raw = toks[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f);
            Integer prev = freq.get(key);
            // count stays 1 for a new key or becomes one more than the stored count.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Returns the last index within the first 32 whose mixed value equals v, or -1 when none does
     * or xs is null. It compares the mixed value, not xs[i], so the result is not the position of
     * v in xs.
     */
    public int indexOfValue(int[] xs, int v) {
        int key = seed ^ v;
        int bits = Integer.bitCount(key);
        int acc = 678213575;
        int mix = bits ^ 0x286cb7c7;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int cnt = Integer.bitCount(mix) ^ key;
            int y = cnt - ((x + cnt) * 249 ^ cnt - key);
            int sel = (Integer.reverse(acc) ^ acc) & 3;
            // Only sel values 2 and 3 update acc from the element.
            if (sel != 0 && sel != 1) {
                int base = seed;
                acc = y >> (base & 0x1f) ^ y - base;
            }
            // key is never reassigned, so mix takes the same value for every element; the element
            // affects the test only through acc.
            mix = (Integer.lowestOneBit(seed) ^ key) + ((key | key) ^ key & 0x166);
            // A later match overwrites found, which is why the last matching index is returned.
            if ((Integer.rotateLeft(acc, 31) + mix ^ key) == v)
                found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; null or empty input gives a value
     * fixed by seed.
     */
    public long mixLongs(long[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678212883;
        int mix = bits ^ 0x286cb513;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            // acc ^ acc is zero, so acc = rotateRight(state, state & 31).
            acc = Integer.rotateRight(state, state & 0x1f) - (acc ^ acc);
            mix = (Integer.reverseBytes(state) ^ state) - (mix + state);
            // Equals -8 * state - 9, wrapping modulo 2^32.
            int step = state - (state + 1) * 9;
            int fold = step - (((seed | step) ^ step & 0x29b) + mix * step);
            // The only place the element enters: its two 32-bit halves XORed together.
            state = fold + acc * fold ^ (int) (x ^ x >>> 32);
        }
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks, splitting after a
     * character when bit 2 of a mixed value is zero. Joining the chunks gives the capped text
     * reversed.
     */
    public String[] chunkAll(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678213309;
        int mix = reversed ^ 0x286cb6bd;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);
            int step = mix ^ Integer.rotateRight(state, state & 0x1f) - (Integer.reverse(seed) ^ acc);
            state ^= Integer.rotateRight(step, c & 0x1f);
            mix = step + (Integer.rotateRight(acc, state & 0x1f) + Integer.rotateRight(step, step & 0x1f));
            int fold = Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverseBytes(seed) ^ mix);
            acc = fold - (mix - seed ^ fold * mix);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int through three key-update rounds and four fold rounds, then combines acc, the
     * tail and fold.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0x286cb67d;
        // Arithmetic shift by x & 31; with x & 31 = 0 the base doubles to 1356426490.
        int base = 678213245 + (678213245 >> (x & 0x1f));
        int acc = base - (base << (mix & 0x1f) ^ base + x);
        // Three rounds; key is updated unless acc rotated by seed & 31 equals key, in which case
        // acc is updated instead.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(acc, seed & 0x1f) != key) {
                key -= (key | acc) ^ key & 0xe7 ^ (Integer.reverse(x) ^ acc);
            } else {
                acc = (seed ^ acc) - Integer.rotateLeft(key, acc & 0x1f);
            }
        }
        int fold = Integer.reverse(seed) ^ key;
        // Four rounds with j = 3, 2, 1, 0.
        for (int j = 3; j >= 0; j--) {
            if ((fold ^ j) >= j) {
                fold -= (fold + x) * 883;
            } else {
                key ^= fold - seed;
            }
        }
        int tail = key - ((seed + fold) * 543 - (Integer.reverseBytes(x) ^ fold));
        return Integer.rotateLeft(acc, 27) ^ tail ^ fold;
    }

    /**
     * Mixes one int: one of three setups chosen by sel, three rounds, then a squared tail.
     */
    public int scrambleInt(int x) {
        int key = seed ^ x;
        int swapped = Integer.reverseBytes(key);
        int acc = 678213194;
        int mix = swapped ^ 0x286cb64a;
        // sel values 2 and 3 share the first branch.
        int sel = (678213194 + mix) * 793 & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix -= Integer.rotateLeft(key, x & 0x1f) ^ Integer.rotateLeft(678213194, seed & 0x1f);
            } else {
                acc = 0x286cb64a ^ Integer.reverse(seed);
            }
        } else {
            acc = 678213194 + Integer.rotateLeft(mix, x & 0x1f);
        }
        int fold = key ^ (acc ^ mix);
        for (int i = 2; i >= 0; i--) {
            // fold - acc == fold holds only when acc is zero.
            if (fold - acc == fold) {
                mix += ((mix | fold) ^ mix & 0x151) - (fold >> (x & 0x1f));
            } else {
                acc ^= acc + mix - ((mix | i) ^ mix & 0x321);
            }
        }
        int tail = fold + (seed + mix) * 359;
        return Integer.rotateLeft(tail * tail ^ acc, 16) - mix ^ tail;
    }

    /**
     * Mixes a and b, then XORs the result with the gcd of |a| + (key & 0xff) + 1 and |b| + 1.
     */
    public long gcdZeroMix(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = 0x286cb74b ^ Integer.bitCount(key);
        int rot = mix ^ (seed ^ Integer.rotateLeft(mix, key & 0x1f));
        // zero is always 0, so acc starts as key >>> (seed & 31).
        int zero = rot ^ rot;
        int acc = zero + ((key >>> (seed & 0x1f)) - (zero >>> (a & 0x1f)));
        for (int i = 0; i < 4; i++) {
            // True exactly when key <= 0: 0 - 0 >= 0 holds, negating Integer.MIN_VALUE yields
            // itself, and any positive key gives a negative left side.
            if (0 - key >= key) {
                key += 0 - seed + key * 221;
            } else {
                acc -= Integer.lowestOneBit(0);
            }
        }
        // k and m are both at least 1, so Euclid's loop ends with a gcd of at least 1.
        long k = Math.abs((long) a) + (key & 0xff) + 1L;
        long m = Math.abs((long) b) + 0 + 1L;
        while (m != 0L) {
            long t = k % m;
            k = m;
            m = t;
        }
        // rotateLeft(0, 22) is 0, so the right operand is key ^ acc, sign-extended to long.
        return k ^ (key ^ Integer.rotateLeft(0, 22) + acc);
    }

    /**
     * Hashes up to 64 characters in order with a per-call salt that hides the field of the same
     * name; null or empty input returns a value fixed by salt and seed.
     */
    public int hashSeeded(String in, int salt) {
        int key = salt ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 678213301;
        int mix = bits ^ 0x286cb6b5;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Multiplies acc by the character code and subtracts key squared before the XOR.
            acc ^= acc * c - key * key;
            int step = key + (key - mix + ((mix | mix) ^ mix & 0x3b5));
            // Picks the mix update by a signed comparison of acc ^ step against acc.
            if ((acc ^ step) > acc) {
                mix = acc >>> (acc & 0x1f) ^ ((c | acc) ^ acc & 0xc4)
                        ^ ((acc | acc) ^ acc & 0x328) - (mix << (mix & 0x1f));
            } else {
                mix = (acc ^ acc) - (seed ^ step);
            }
            // Feeds step, mix, acc and seed back into key for the next character.
            key = step ^ (mix + acc ^ (seed + step) * 881);
        }
        return Integer.rotateLeft(acc, 30) - mix ^ key;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with a per-call salt; null or empty
     * input returns a value fixed by salt and seed.
     */
    public int hashReverse(String in, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 678212778;
        int mix = swapped ^ 0x286cb4aa;
        String str = (in == null ? "" : in);
        int len = str.length();
        if (len > 64) {
            len = 64;
        }
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            acc ^= key + key;
            // The branch depends on reversed seed and acc, not on the character; c is read only in
            // the sel 2 branch and never in the final fold.
            int sel = (Integer.reverse(seed) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= mix ^ mix ^ (key ^ key);
                    } else {
                        acc += c + key - ((acc | mix) ^ acc & 0x378);
                    }
                } else {
                    mix += (key ^ mix) + (seed + key);
                }
            } else {
                key = (key | mix) ^ mix & 0x1e7;
            }
            int step = key ^ (acc + key ^ acc * acc);
            int base = seed;
            // Arithmetic shift, so a negative step fills the high bits with ones.
            int fold = step ^ step >> (base & 0x1f);
            key = fold + (base ^ fold);
        }
        return Integer.rotateLeft(acc, 8) - mix ^ key;
    }

    /**
     * Counts up to 32 trimmed tokens under keys that add a hex suffix from step, state and acc;
     * null tokens count under the empty text plus suffix, in first-seen order.
     */
    public Map<String, Integer> countTokensHex(String[] toks) {
        int state = seed;
        int acc = 0x286cb805 ^ Integer.reverse(state);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tk = toks[i];
            int tv = tk == null ? 0 : tk.hashCode();
            int step = acc + acc;
            int rounds = 2;
            // Two rounds, rounds = 2 then 1, each adding scaled acc + state and subtracting a
            // shifted state term.
            do {
                step = step + ((acc + state) * 639 - (state ^ state))
                        - (state >>> (rounds & 0x1f) ^ (state + rounds) * 21);
            } while (--rounds > 0);
            acc = acc - (step ^ state) - (tv ^ state);
            String raw = toks[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(step, 24) ^ state ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null ? 0 : prev) + 1);
        }
        return freq;
    }

    /**
     * Returns one mixed int per element for up to 32 inputs. state is only XORed with seed, so it
     * alternates: element 0 sees seed, element 1 sees 0, element 2 sees seed again.
     */
    public int[] mixArray(int[] in) {
        int state = seed;
        int acc = 0x286cb773 ^ Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // A new two-slot array per element holds the two shift sources for the loop below.
            int[] pair = new int[2];
            int x = in[i];
            int sq = state * state;
            int base = seed;
            int step = acc ^ sq + base;
            pair[0] = sq ^ x;
            pair[1] = Integer.reverseBytes(base) ^ sq;
            // Two rounds; pair[0] and pair[1] give the shift distances in turn.
            for (int j = 0; j < 2; j++) {
                sq -= state >>> (pair[j] & 0x1f) ^ (Integer.bitCount(seed) ^ step);
            }
            int mix = step ^ (Integer.rotateRight(step, state & 0x1f) ^ (state + sq) * 77);
            int tmp;
            if ((Integer.reverse(mix) ^ sq) <= mix) {
                tmp = sq + (state + x) * 939;
                mix ^= mix >>> (x & 0x1f) ^ seed + tmp;
            } else {
                tmp = sq * mix;
            }
            // Toggles state between seed and 0 for the next element.
            state ^= seed;
            acc = mix ^ ((x + mix) * 451 ^ state - mix);
            out[i] = Integer.rotateLeft(tmp, 1) ^ state ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Distributes up to 32 values, in order, into buckets 0..14 of a LinkedHashMap, keys in
     * first-use order. Each list stores x ^ spread rather than x.
     */
    public Map<Integer, List<Integer>> bucketMod15(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int acc = 678213595;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int step = state ^ acc * acc - (acc ^ state);
            int base = seed;
            int spread = step >>> (x & 0x1f) ^ acc >>> (base & 0x1f);
            // sel values 2 and 3 share the first branch.
            int sel = acc + step & 3;
            int next;
            if (sel != 0) {
                if (sel != 1) {
                    next = step ^ step + spread;
                } else {
                    next = step + acc * spread;
                }
            } else {
                next = step - (Integer.highestOneBit(base) ^ acc ^ spread * x);
            }
            state = next + (next + x);
            acc -= seed * state ^ ((state | spread) ^ state & 0xa2);
            // Clearing the sign bit keeps the index within 0..14.
            int bucket = ((Integer.rotateLeft(acc, 7) + spread ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(x ^ spread);
        }
        return buckets;
    }

    /**
     * Mixes one int from key, a rotated key and x's bit-reversal, then adds four left/right terms
     * to acc.
     */
    public int mixShift(int x) {
        int key = seed ^ x;
        int mix = 0x286cb481 ^ Integer.reverseBytes(key);
        int shift = x & 0x1f;
        int acc = Integer.rotateLeft(key, shift) ^ (Integer.reverse(x) ^ key);
        int sum = key + (acc + mix + (seed + acc));
        for (int i = 0; i < 4; i++) {
            int left;
            int right;
            // sum does not change in the loop, so all four rounds take the same branch. In the
            // second branch left and right do not depend on acc, so acc grows by 4 * (left +
            // right).
            if ((sum + sum) * 521 < 6) {
                left = (acc | x) ^ acc & 0x319;
                right = (sum | x) ^ sum & 0xfb;
            } else {
                left = (sum | sum) ^ sum & 0x37e;
                right = Integer.lowestOneBit(mix) ^ mix;
            }
            acc += left + right;
        }
        int tail = mix - Integer.rotateRight(acc, shift);
        return Integer.rotateLeft(acc, 13) + tail ^ sum;
    }

    /**
     * out[i] is the XOR of the packed words of elements 0..i, so element i's word is out[i] ^
     * out[i - 1]. Null or empty input gives an empty array.
     */
    public long[] prefixLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 678213527;
        int mix = reversed ^ 0x286cb797;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            hash += mix - state ^ (Integer.highestOneBit(state) ^ mix);
            // Picks by a signed comparison of mix + state against state, which is not the same as
            // testing the sign of mix once the sum wraps.
            if (mix + state > state) {
                state = hash << (state & 0x1f);
                mix ^= state - seed;
            } else {
                hash ^= hash * hash - (mix + hash);
            }
            // Runs once per element.
            for (int j = 0; j < 1; j++) {
                state += hash ^ x;
                int base = seed;
                hash += (base + mix) * 209 ^ state >>> (base & 0x1f);
            }
            int rotated = Integer.rotateLeft(state, hash & 0x1f);
            int base = seed;
            int next = state + (rotated + (hash + base) * 409);
            state = next ^ (mix >> (base & 0x1f)) + (next ^ mix);
            // Packs hash-derived bits into the high word and hash, read unsigned, into the low
            // word, then XORs them into the running total.
            acc ^= (long) (Integer.rotateLeft(hash, 13) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints through key = a ^ b ^ seed only, so swapping a and b gives the same result.
     */
    public int mixPairInt(int a, int b) {
        int key = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 678213171;
        int mix = swapped ^ 0x286cb633;
        // Runs once with i = 0.
        for (int i = 0; i >= 0; i--) {
            if ((Integer.reverse(mix) ^ acc) >= acc) {
                mix >>>= key & 0x1f;
            } else {
                acc += mix + i;
            }
        }
        int step = key ^ Integer.rotateLeft(mix, key & 0x1f) + (key + acc) * 993;
        int shifted = mix ^ step >> (step & 0x1f);
        int fold = shifted ^ (shifted - acc ^ step - shifted);
        int tail = acc ^ Integer.rotateRight(fold, fold & 0x1f);
        Integer.bitCount(seed);
        Integer.rotateRight(fold, seed & 0x1f);
        // Three rounds of fold ^= fold * step.
        for (int j = 0; j < 3; j++) {
            fold ^= fold * step;
        }
        return step ^ Integer.rotateLeft(tail, 6) - fold;
    }

    /**
     * Returns min(length, 32) bytes mixed with a per-call salt; null input gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] in, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 678213433;
        int mix = reversed ^ 0x286cb739;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The previous key enters the output only here, through step, because the loop below
            // zeroes key.
            int step = acc ^ key * b - acc * key;
            int rounds = 3;
            do {
                // key -= key sets key to 0 on the first round, and 0 >>> s is 0, so after the loop
                // key is 0 and mix is unchanged.
                key -= key;
                mix -= key >>> (step & 0x1f);
            } while (--rounds > 0);
            key += (b + mix) * 157 ^ (step ^ mix);
            mix ^= (key | mix) ^ key & 0x17f;
            acc = step ^ (Integer.lowestOneBit(step) ^ step);
            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ key);
        }
        return out;
    }

    /**
     * Returns one mixed int per element for up to 32 inputs, with state carried across elements.
     */
    public int[] mixIntsRunning(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 678213236;
        int mix = bits ^ 0x286cb674;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = in[i];
            int step;
            // A doubling check: state = 1 gives 2 >= 1 and takes the first branch; state = -1
            // gives -2, which does not; state = 0x40000000 doubles to Integer.MIN_VALUE and also
            // does not.
            if (state + state >= state) {
                int base = seed;
                state ^= (state << (x & 0x1f)) - ((mix | base) ^ mix & 0x2e9);
                step = mix + ((acc ^ mix) + (mix >>> (base & 0x1f)));
            } else {
                step = mix - (mix - x - (acc >> (acc & 0x1f)));
            }
            int base = seed;
            // acc is reset from this element's step, so an earlier acc reaches it only through
            // step.
            acc = step ^ base;
            int spread = step ^ (step ^ x) + (step << (x & 0x1f));
            mix = ((base | acc) ^ acc & 0x3d3) - (spread & 0x3a9 ^ (spread | spread));
            out[i] = Integer.rotateLeft(acc, 14) - mix ^ state;
            i++;
        }
        return out;
    }

    /**
     * Mixes a and b, then XORs the result with the gcd of |a| and |b|, each raised by 1 to 256
     * from low bytes of tail and fold.
     */
    public long gcdMixLong(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x286cb637;
        int offset = key - 1356426350;
        int base = seed;
        int acc = 0x286cb637 ^ 678213175 >> (base & 0x1f);
        // (offset + offset) & 3 is always 0 or 2: offset 3 gives 6 & 3 = 2, which sets offset =
        // acc + a; offset 2 gives 0, which rebuilds acc from offset.
        int pick = offset + offset & 3;
        int delta;
        if (pick != 0) {
            if (pick != 1) {
                offset = acc + a;
            } else {
                delta = base + offset + (offset ^ acc);
                acc ^= delta;
            }
        } else {
            acc = Integer.lowestOneBit(base) ^ offset;
            delta = Integer.lowestOneBit(offset) ^ offset;
            acc ^= delta;
        }
        int fold = acc ^ offset << (a & 0x1f);
        int shifted = offset << (mix & 0x1f);
        // Runs once, replacing fold with a value built from offset and shifted.
        for (int i = 0; i < 1; i++) {
            fold = (Integer.rotateRight(offset, offset & 0x1f) ^ offset * offset) + ((shifted | shifted) ^ shifted & 0x2e);
        }
        int tail = offset + (shifted * a - Integer.rotateLeft(shifted, shifted & 0x1f));
        // Both operands are at least 1, so the loop ends with a gcd of at least 1.
        long k = Math.abs((long) a) + (tail & 0xff) + 1L;
        long m = Math.abs((long) b) + (fold & 0xff) + 1L;
        while (m != 0L) {
            long t = k % m;
            k = m;
            m = t;
        }
        // The int term is sign-extended to long before the XOR.
        return k ^ (tail ^ Integer.rotateLeft(fold, 24) + shifted);
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks, splitting when the low
     * three bits of a mixed value are zero. Joining the chunks gives the capped text reversed.
     */
    public String[] chunkStrings(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 678213660;
        int mix = reversed ^ 0x286cb81c;
        String str = (in == null ? "" : in);
        int n = str.length();
        if (n > 64) {
            n = 64;
        }
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            int idx = n - 1 - i;
            char c = str.charAt(idx);
            mix = acc - mix + Integer.rotateLeft(state, c & 0x1f);
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            // The branch comes from acc rotated by state & 31, keeping its low two bits.
            int sel = rotated & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += mix - c + (acc + c) * 847;
                        } else {
                            state -= (seed + state) * 543;
                        }
                    } else {
                        mix = (state | acc) ^ state & 0x27e;
                    }
                } else {
                    state += Integer.rotateLeft(acc, shift) ^ Integer.rotateRight(state, mix & 0x1f);
                }
            } else {
                mix -= acc * acc;
            }
            int step = acc - c ^ (acc + acc) * 725;
            // Three rounds, each testing (mix + step) * 75 against step.
            for (int j = 0; j < 3; j++) {
                if ((mix + step) * 75 > step) {
                    mix += (seed | mix) ^ mix & 0x116;
                } else {
                    state = (state ^ Integer.reverse(mix)) - (mix - mix);
                }
            }
            // & binds before ^, so acc = (seed | mix) ^ (mix & 0x387).
            acc = (seed | mix) ^ mix & 0x387;
            state ^= mix - c ^ (Integer.lowestOneBit(acc) ^ acc);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * out[i] is the wrapping long sum of the packed words of elements 0..i, unlike the XOR running
     * totals elsewhere, so element i's word is out[i] - out[i - 1].
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 678213551;
        int mix = reversed ^ 0x286cb7af;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int step = hash ^ state;
            int spread = state + (state ^ state ^ ((seed | mix) ^ mix & 0x2f9));
            for (int j = 0; j < 2; j++) {
                // mix ^ mix is zero and never above 29, so each round takes the else branch and
                // step absorbs (spread + j) * 783.
                if ((mix ^ mix) > 29) {
                    spread -= (Integer.highestOneBit(spread) ^ step) + (spread - mix);
                } else {
                    step ^= (spread + j) * 783;
                }
            }
            int base = seed;
            // Signed comparison of spread - seed against the element picks how hash is rebuilt.
            if (spread - base >= x) {
                hash = step ^ Integer.rotateRight(spread, mix & 0x1f) - Integer.rotateRight(mix, step & 0x1f);
                // Arithmetic shift by x & 31 keeps the sign of mix.
                mix >>= x & 0x1f;
            } else {
                hash = step - (mix - x - (base + spread) * 625);
            }
            mix += mix ^ spread;
            int next = spread - hash * spread;
            state = next + (next ^ mix ^ Integer.rotateLeft(hash, seed & 0x1f));
            acc += (long) (Integer.rotateLeft(hash, 9) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
