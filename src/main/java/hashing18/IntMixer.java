/*
 * Deterministic bit-mixing transforms over single ints, int and long arrays, doubles, bytes,
 * strings, string arrays, string maps and small int matrices, each started from the public seed
 * field and sometimes also from a key, target, count or pair of ints. Each method builds its own
 * local words (state, acc, mix or a, b, c) from seed, folds each element into them with wrapping
 * int arithmetic, shifts and rotations, and builds its output from the final or running words. No
 * state of this class carries from one call to the next apart from seed, so the methods can be
 * called in any order. Null arrays, strings and maps are read as empty, and only a fixed leading
 * count of elements is read.
 */
package hashing18;

import hashing20.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines over ints, longs, doubles, strings, arrays and maps.
 * Inputs are capped (16, 32 or 64 elements) before mixing.
 */
public final class IntMixer {

    /**
     * Read by every method, often several times per call, so changing it changes the output of all
     * of them.
     */
    public int seed = 163721;
    public final long salt;

    public IntMixer() {
        salt = 298186767L;
    }

    // Scrambles an int through the external hasher, then a four-way branch mix
    public int scrambleInt(int value) {
        // A new MixHasher is created on each call, and its result is the only way value reaches
        // the mix below.
        int hashed = new MixHasher().scrambleInt(value);
        int state = seed ^ hashed;
        // reverseBytes reverses byte order, e.g. 0x11223344 becomes 0x44332211, so the high byte
        // of state lands in the low byte before the XOR with the literal.
        int mix = Integer.reverseBytes(state) ^ 0x11c5f85e;
        int base = seed;
        int acc = 298186846 - mix * base;
        // lowestOneBit isolates the lowest set bit of seed: for the default seed 163721, which is
        // odd, that is 1, and for a seed of 0 it is 0.
        int spread = state - (mix ^ Integer.lowestOneBit(base));
        int folded = acc - (acc ^ spread);
        int product = spread * hashed;
        int sum = folded + product;
        // Keeping the low two bits makes sel 0..3, which picks one branch below. Because 679 is
        // odd, these bits depend only on the low two bits of sum. Each branch rewrites product or
        // spread and leaves folded as it is.
        int sel = sum * 679 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        spread ^= (seed | folded) ^ folded & 0x3a4;
                    } else {
                        product = folded & 0x304 ^ (hashed | folded);
                    }
                } else {
                    // The shift count is product's own low five bits, 0..31. Shifts bind tighter
                    // than ^, so this XORs product with (product >>> count) ^ ((product + spread)
                    // * 963).
                    product ^= product >>> (product & 0x1f) ^ (product + spread) * 963;
                }
            } else {
                product -= sum * 685 + (spread - seed);
            }
        } else {
            product -= Integer.reverseBytes(folded) ^ folded;
        }
        // Parsed as (rotateLeft(folded, 27) + product) ^ spread, since + binds tighter than ^. All
        // arithmetic wraps modulo 2^32.
        return Integer.rotateLeft(folded, 27) + product ^ spread;
    }

    // Copies the map, prefixing each key and appending a hex hash token
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187407;
        int mix = reversed ^ 0x11c5fa8f;
        // A LinkedHashMap keeps output entries in the iteration order of entries. A null map
        // returns this empty map before any mixing.
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below always has a
            // string to work on.
            String key = String.valueOf(entry.getKey());
            // The key's hash reaches the running words here, as a shift of 0..31 applied to state.
            int spread = state + (state >>> (key.hashCode() & 0x1f));
            int folded = spread ^ mix >>> (spread & 0x1f);
            int delta = ((mix | acc) ^ mix & 0x256) - (acc ^ acc & 0x229);
            mix ^= (Integer.reverseBytes(mix) ^ mix) - Integer.rotateRight(delta, mix & 0x1f);
            state = folded + delta * delta;
            acc = delta - (delta + mix) * 175;
            // This loop runs its body exactly once: rounds is 1 on entry, the body sets it to
            // remaining, which is 0, and the next check breaks. The same rounds/remaining pattern
            // elsewhere runs the body as many times as the starting count.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotate count is the whole sum masked to 0..31, since + binds tighter than &.
                state = Integer.rotateRight(mix, state + (acc - acc + (mix + mix) * 375) & 0x1f);
                rounds = remaining;
            }
            // toHexString writes the int as unsigned hex with no padding, 1 to 8 digits, e.g. 10
            // gives a and -1 gives ffffffff. Because the token length varies, two source keys can
            // produce the same new key. put then replaces the earlier value and the key keeps its
            // first position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix);
            // Values also pass through String.valueOf, so a null value is stored as the text null.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Maps each of the first 64 chars to a printable char (32..95) derived from the mix state
    public String hashChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187423;
        int mix = bits ^ 0x11c5fa9f;
        if (s == null) s = "";
        // Characters past index 63 are never read, so the result has min(length, 64) chars. A null
        // input gives an empty string.
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // ch is widened to its UTF-16 code unit, and this is the only line where the char
            // enters the mix.
            int step = mix + (acc + acc) + ch;
            int spread = step - ((state >> (step & 0x1f)) - Integer.rotateRight(step, acc & 0x1f));
            // spread ^ spread is 0, so base is simply the current acc.
            int base = acc - (spread ^ spread);
            acc = base + ((Integer.highestOneBit(state) ^ spread) + (Integer.lowestOneBit(state) ^ base));
            // The do-while body runs four times, with round 4, 3, 2, 1. Each pass compares state -
            // spread with that round and either derives state again from acc or multiplies acc up.
            int round = 4;
            do {
                if (state - spread >= round) {
                    state = acc - state;
                } else {
                    acc += (acc + acc) * 247;
                }
            } while (--round > 0);
            mix = spread - ((spread | state) ^ spread & 0x3de ^ (Integer.reverseBytes(seed) ^ state));
            // Masking to six bits and adding 32 puts every output char in 32..95, e.g. 0 gives a
            // space and 63 gives an underscore, so the output stays printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Running XOR chain of 64-bit values derived from each int
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187566;
        int mix = bits ^ 0x11c5fb2e;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            // At most 32 elements are read, and out has exactly one slot per element read.
            length = Math.min(arr.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // Precedence gives ((state + mix) * 19) ^ (seed ^ acc). base is computed afresh from
            // the carried words before each element is folded in.
            int base = (state + mix) * 19 ^ (seed ^ acc);
            int doubled = base + base;
            int step;
            // This is a signed comparison, and doubled can wrap negative: base = 0x40000000 gives
            // doubled = Integer.MIN_VALUE, which fails this test for any acc other than
            // Integer.MIN_VALUE.
            if (doubled >= acc) {
                // The element's low five bits choose a rotation of 0..31.
                step = base + Integer.rotateLeft(base, v & 0x1f);
                acc ^= step + mix;
            } else {
                step = base + (doubled * 975 ^ acc * v);
            }
            Integer.bitCount(acc);
            Integer.reverse(v);
            // Two passes; precedence makes each one step += (mix * mix) ^ (mix - step).
            for (int k = 0; k < 2; k++) {
                step += mix * mix ^ mix - step;
            }
            acc ^= (step + acc) * 213 - (step ^ step);
            state = step ^ acc ^ acc + mix;
            // The cast and shift put one int in the high half. acc & 0xffffffffL widens acc and
            // clears the sign-extended upper bits, so acc = -1 contributes 0x00000000ffffffffL
            // rather than -1L. XORing into total makes out[i] the XOR of the packed words for
            // elements 0..i.
            total ^= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Hashes up to 16x16 matrix cells (each row read backwards) into one long
    public long mixMatrix(int[][] mat) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187279;
        int mix = swapped ^ 0x11c5fa0f;
        // Up to 16 rows are read. A null matrix reads no rows, and the result then comes from the
        // initial words alone.
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching any word, so it hashes the same as an empty
            // row.
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Each row is read from its last kept column down to index 0: a row of 20
                    // gives c = 16 and reads indices 15 down to 0, never 16..19.
                    int val = mat[i][c - 1 - j];
                    // Four passes, with round 4..1, run before the cell is used. Each compares
                    // highestOneBit(seed) ^ state with acc, signed, and updates either acc or mix.
                    int round = 4;
                    do {
                        if ((Integer.highestOneBit(seed) ^ state) < acc) {
                            acc ^= mix + state;
                        } else {
                            mix += acc ^ round ^ (acc + state) * 875;
                        }
                    } while (--round > 0);
                    // The cell value enters here first. Its low five bits then pick the shift used
                    // on the next two lines.
                    acc -= (mix + val) * 249;
                    int shift = val & 0x1f;
                    mix ^= (state >>> shift) + (state ^ mix);
                    int next = state + (Integer.rotateRight(mix, shift) ^ mix >> (acc & 0x1f));
                    state = next - (seed ^ next);
                }
            }
        }
        // Packs (rotateLeft(acc, 4) ^ state ^ mix) into the high 32 bits and acc, as unsigned,
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Maps each int to a mixed int with a four-way branch per element
    public int[] mixInts(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187615;
        int mix = swapped ^ 0x11c5fb5f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            // Precedence: acc -= ((seed + acc) * 183) + (state - n). The element enters acc here
            // and state inside the loop.
            acc -= (seed + acc) * 183 + (state - n);
            // state << (state & 0x1f) shifts state by its own low five bits, and the result is
            // XORed with state + state before being added.
            mix = mix + (acc * mix + mix * mix) + (state << (state & 0x1f) ^ state + state);
            int round = 2;
            int base;
            int shift;
            // Two passes. After the loop, base holds seed and shift holds the low five bits of mix
            // from the second pass; both feed the branch choice or one branch below.
            do {
                base = seed;
                state += (mix >>> (base & 0x1f)) + (mix + n);
                shift = mix & 0x1f;
                acc ^= (state << shift) + (acc >>> (base & 0x1f));
            } while (--round > 0);
            // Rotating acc right by seed's low five bits and keeping two bits gives sel 0..3,
            // which picks an update of acc, state or mix.
            int sel = Integer.rotateRight(acc, base & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= (mix >> shift) + acc * mix;
                        } else {
                            acc = Integer.rotateRight(state, state & 0x1f);
                        }
                    } else {
                        mix -= (state + state) * 199;
                    }
                } else {
                    state ^= mix >>> (n & 0x1f);
                }
            } else {
                acc -= mix >>> (seed & 0x1f);
            }
            state ^= Integer.rotateLeft(mix, seed & 0x1f);
            // acc, state and mix carry over to the next element, so out[i] depends on every
            // earlier element as well as arr[i].
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        return out;
    }

    // Transforms up to 32 bytes, keyed by the given int
    public byte[] mixBytes(byte[] arr, int key) {
        // The key reaches the mix only through this starting base and a, which is built from
        // base's bit reversal.
        int base = key ^ seed;
        int reversed = Integer.reverse(base);
        int b = 298187085;
        int a = reversed ^ 0x11c5f94d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte k = arr[i];
            int step = base - Integer.rotateRight(b, b & 0x1f);
            // k is a signed byte, and & 0x1f works on its sign-extended int: byte -1 (0xff) gives
            // 31.
            int shift = k & 0x1f;
            int n = step + Integer.rotateRight(a, shift);
            int sum = b + (Integer.reverse(b) ^ n);
            // sum ^ sum is 0, so b becomes sum.
            b = sum - (sum ^ sum);
            int carry = a + seed * b;
            // Precedence: base = n ^ (((carry + k) * 433) - (n >>> (n & 0x1f))).
            base = n ^ (carry + k) * 433 - (n >>> (n & 0x1f));
            a = carry + (b - k ^ carry << shift);
            Integer.bitCount(a);
            // Each pass computes a - (a - seed), which under wrapping arithmetic is seed, so a
            // leaves this loop equal to seed.
            for (int j = 0; j < 3; j++) {
                a -= a - seed;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 11) ^ base ^ a);
        }
        return out;
    }

    // Buckets transformed ints into 15 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b = 298187035;
        int a = reversed ^ 0x11c5f91b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns bucket keys in ascending order. Only buckets that received a value are
        // present, and a null or empty array gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = seed;
            // Precedence groups this as (state ^ ((state + base) - (state + state))) - ((b + v) *
            // 823).
            state = (state ^ state + base - (state + state)) - (b + v) * 823;
            // Masks (state - v) to two bits. Values 0 and 1 have their own branches, and 2 and 3
            // share the rotate-and-subtract branch.
            int sel = state - v & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    a += (state | a) ^ state & 0x35c;
                } else {
                    delta = Integer.rotateLeft(state, a & 0x1f);
                    state -= delta;
                }
            } else {
                delta = base * a ^ b * v;
                state -= delta;
            }
            // Three passes; each updates b from state and then sets state to b ^ k, so state
            // leaves the loop as the last b ^ 2.
            for (int k = 0; k < 3; k++) {
                b += (Integer.bitCount(state) ^ state) - state * a;
                state = b ^ k;
            }
            b += (Integer.highestOneBit(b) ^ state) + (a << (state & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative, so bucket is 0..14: a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(b, 27) ^ state ^ a) & 0x7fffffff) % 15;
            // A bucket's list is created on first use. The stored number is v ^ a, not v, and each
            // list keeps arrival order.
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ a);
        }
        return map;
    }

    // Buckets transformed ints (read backwards) into 16 buckets in insertion order
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int a = 298187456;
        int b = reversed ^ 0x11c5fac0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // LinkedHashMap keeps buckets in the order each was first hit, not sorted.
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are taken from the end: with 40 elements, len is 32 and the loop reads
            // indices 31 down to 0, never 32..39.
            int v = arr[len - 1 - i];
            b -= a + b + (b >> (state & 0x1f));
            int product = b * state;
            a ^= product;
            // sel is 0..3, and each value picks its own update of state or b.
            int sel = (state ^ a) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    b ^= (b >>> (v & 0x1f)) + ((a | v) ^ a & 0x31a);
                } else if (sel != 2) {
                    if (sel != 3) {
                        state += b ^ v;
                    } else {
                        state = state - b - state * state;
                    }
                } else {
                    delta = a - seed;
                    state -= delta;
                }
            } else {
                delta = product + a * b;
                state -= delta;
            }
            // state is XORed with itself rotated by seed's low five bits. If those bits are 0 the
            // rotation is 0 and state becomes 0; the default seed gives a rotation of 9.
            state ^= Integer.rotateLeft(state, seed & 0x1f);
            // Masked to non-negative and reduced % 16, so bucket is 0..15.
            int bucket = ((Integer.rotateLeft(a, 18) ^ state ^ b) & 0x7fffffff) % 16;
            // Stores v ^ b, using b as updated for this element.
            bins.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ b);
        }
        return bins;
    }

    // Buckets transformed ints into 16 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 298187602;
        int a = swapped ^ 0x11c5fb52;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int round = 4;
            int base;
            // Four passes; each tests whether a ^ seed equals 21 and otherwise adds (state + b) *
            // 215 to a.
            do {
                base = seed;
                if ((a ^ base) == 21) {
                    a -= b ^ b;
                } else {
                    a += (state + b) * 215;
                }
            } while (--round > 0);
            b = ((state | state) ^ state & 0x3d9) - Integer.rotateLeft(state, base & 0x1f);
            int current = seed;
            a = a - ((a ^ current) - ((state | a) ^ state & 0x242)) + ((current | b) ^ b & 0x11e ^ b >> (current & 0x1f));
            // Parsed as (((rotateLeft(b, 3) - a) ^ state) & 0x7fffffff) % 16, so id is 0..15.
            int id = ((Integer.rotateLeft(b, 3) - a ^ state) & 0x7fffffff) % 16;
            // Stores val ^ a, and each list keeps arrival order.
            map.computeIfAbsent(id, bucketKey -> new ArrayList<>()).add(val ^ a);
        }
        return map;
    }

    // Counts trimmed strings, each tagged with a hex hash digit
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 298187725;
        int a = bits ^ 0x11c5fbcd;
        // At most 32 strings are counted; a null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0. The hash comes from the untrimmed string, so " a" and
            // "a" share trimmed text but can get different tokens.
            int hash = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                state = b ^ hash;
                a += b ^ b;
            }
            int base = b + ((b | a) ^ b & 0x169);
            state ^= a - a - ((base | state) ^ base & 0x142);
            b = (base ^ (seed ^ base ^ (a ^ state))) - ((state + state) * 625 - ((a | state) ^ a & 0x31d));
            String raw = arr[i];
            // The token is toHexString of a value 0..31, one or two chars (5 gives 5, 26 gives
            // 1a), appended to the trimmed text. A null element contributes only the token.
            // Different inputs can form the same key, e.g. x with token 11 and x1 with token 1
            // both give x11, and they then share one count.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 11) ^ state ^ a) & 0x1f);
            // A first occurrence stores 1 and each repeat stores previous + 1. put on an existing
            // key keeps its first-seen position in the LinkedHashMap.
            Integer previous = map.get(k);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(k, count);
        }
        return map;
    }

    // Counts trimmed strings, each tagged with a hex hash digit (reversed-hash variant)
    public Map<String, Integer> countTrimmedHashed(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 298187204;
        int a = swapped ^ 0x11c5f9c4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            // a ^ a is 0, so t starts at 0 for every element.
            int t = a ^ a;
            // count is reset to 1 for each element and raised only when the key is already
            // present.
            int count = 1;
            // Runs once: t becomes the bit-reversed hash and b is mixed again with state.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= Integer.reverse(hash);
                b = b ^ state ^ (state + b) * 171;
                rounds = remaining;
            }
            state ^= t - t;
            b += t * b - (Integer.bitCount(state) ^ b);
            // >> is an arithmetic shift, copying the sign bit, here by seed's low five bits.
            a = t - (state >> (seed & 0x1f));
            String raw = arr[i];
            // Parsed as ((rotateLeft(b, 9) + a) ^ state) & 0x1f, which gives a one- or two-char
            // hex token as in countTrimmed.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) + a ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    // Returns the last index whose mixed state equals the target, or -1
    public int findLastIndex(int[] arr, int target) {
        // target seeds a, so the same array can match at different positions for different
        // targets. target is used again in the per-element comparison.
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 298187300;
        int c = swapped ^ 0x11c5fa24;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        // The loop never breaks, so a later match overwrites found. The result is the last
        // matching index among the first 32, or -1 for no match or a null or empty array.
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int tmp = c ^ (seed ^ c);
            a += tmp ^ val ^ a - b;
            b ^= Integer.reverse(val) ^ a;
            c = tmp ^ Integer.reverseBytes(a) ^ a + tmp;
            int zero = a - a;
            // zero is always 0, so this branches on the sign of a: non-negative a takes the first
            // update and negative a the second.
            if (zero <= a) {
                c += zero;
                a += ((a | c) ^ a & 0x273) - ((val | a) ^ a & 0x2f8);
            } else {
                b += (Integer.highestOneBit(val) ^ c) - (b - b);
            }
            // Rotating by 16 swaps the two 16-bit halves, e.g. 0x12345678 becomes 0x56781234,
            // before the XOR with a and c.
            if ((Integer.rotateLeft(b, 16) ^ a ^ c) == target) found = i;
        }
        return found;
    }

    // Returns the last index whose mixed state equals the target, or -1
    public int findIndex(int[] arr, int target) {
        // target is mixed into b before any element is read.
        int b = seed ^ target;
        int a = Integer.reverseBytes(b) ^ 0x11c5fa39;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int x = a ^ (seed + b) * 927 - (a + a) * 447;
            b -= Integer.reverse(298187321) ^ 0x11c5fa39;
            // Three passes. x * x wraps on overflow, so the test can pass for large x: 46341 *
            // 46341 is 2147488281, which wraps to -2147479015 and is less than 22.
            for (int k = 0; k < 3; k++) {
                if (x * x < 22) {
                    b ^= b ^ x;
                } else {
                    x = ((seed | x) ^ x & 0x34f) - x * b;
                }
            }
            a = x + (b - x);
            // out is overwritten on each match, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(298187321, 28) ^ b ^ a) == target) { out = i; }
        }
        return out;
    }

    // Hashes up to 64 chars, read from the end, with the given key
    public int hashBytewise(String s, int key) {
        // key and seed both form the starting word a, and a's bit reversal seeds b.
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int acc = 298186949;
        int b = reversed ^ 0x11c5f8c5;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            // Only the first 64 chars are kept and are read backwards: for a 100-char string,
            // indices 63 down to 0.
            char ch = s.charAt(length - 1 - i);
            int step = a + (Integer.rotateLeft(acc, seed & 0x1f) - (acc ^ acc));
            b = b + (acc - a ^ acc * b) + (acc ^ step);
            int x = step ^ (step + acc ^ b - acc);
            // Runs four times with remaining 3, 2, 1, 0, and remaining is folded into acc on each
            // pass.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // b is shifted left by its own low five bits before the masked term is added, so a
                // b whose low five bits are 0 is not shifted.
                b = (b << (b & 0x1f)) + ((acc | x) ^ acc & 0x55);
                // Precedence: acc = (acc + remaining) ^ (acc - x).
                acc = acc + remaining ^ acc - x;
                rounds = remaining;
            }
            // This is the only line where the char enters, through a, which feeds step for the
            // next char.
            a = x + (b - ch ^ (x ^ b));
        }
        // For a null or empty string no char is read, and the result comes from the starting words
        // alone.
        return Integer.rotateLeft(acc, 12) ^ a ^ b;
    }

    // Counts trimmed strings, each tagged with a hex hash digit (branching variant)
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int val = 298186895;
        int base = swapped ^ 0x11c5f88f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // A new four-word array is built for each element.
            int[] shuffled = new int[4];
            base -= val + val;
            shuffled[0] = (base + h) * 397;
            // shift comes from val's low five bits and is reused for the right shifts of val, base
            // and state below.
            int shift = val & 0x1f;
            shuffled[1] = val >>> shift;
            shuffled[2] = state - base;
            shuffled[3] = (seed | state) ^ state & 0x302;
            for (int n = 0; n < 4; n++) {
                // Each pass XORs state with (base >>> shift) - (shuffled[n] ^ base). No term reads
                // state, so the loop XORs in four values that do not depend on one another.
                state ^= (base >>> shift) - (shuffled[n] ^ base);
            }
            int r = state >>> shift;
            // sel is 0..3 from state shifted by shift, and picks an update of state (0 or 3) or
            // val (1 or 2).
            int sel = r & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = Integer.rotateLeft(base, seed & 0x1f);
                    } else {
                        val ^= val >>> (h & 0x1f);
                    }
                } else {
                    val += r;
                }
            } else {
                state += val - state + (val >> (h & 0x1f));
            }
            // Precedence: state += (val + val) ^ (val - state).
            state += val + val ^ val - state;
            // Under wrapping arithmetic the h terms cancel: val + state - h - val + h leaves val
            // equal to the current state.
            val += state - h - (val - h);
            String raw = arr[i];
            // The key is the trimmed text plus a hex token of 0..31, as in countTrimmed; a null
            // element uses empty text.
            String finalKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(val, 5) - base ^ state) & 0x1f);
            Integer previous = out.get(finalKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(finalKey, count);
        }
        return out;
    }

    // Hashes up to 64 chars with the given key
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 298187240;
        int mix = reversed ^ 0x11c5f9e8;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int step = mix + (state + mix - Integer.rotateLeft(state, mix & 0x1f));
            // Precedence: ((seed | acc) ^ (acc & 0x3b5)) ^ (step >>> (step & 0x1f)).
            state ^= (seed | acc) ^ acc & 0x3b5 ^ step >>> (step & 0x1f);
            int spread = step - Integer.rotateLeft(step, state & 0x1f);
            acc ^= Integer.bitCount(seed) ^ spread;
            // Parsed as spread ^ (((ch + state) * 983) + (Integer.reverse(state) ^ spread)); this
            // is the only line where the char enters.
            mix = spread ^ (ch + state) * 983 + (Integer.reverse(state) ^ spread);
            // Runs once, folding acc into mix and then mix back into acc.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (mix | acc) ^ mix & 0x16e;
                acc -= Integer.rotateRight(acc, mix & 0x1f) + (state + acc);
                rounds = remaining;
            }
        }
        // Parsed as (rotateLeft(acc, 27) + mix) ^ state.
        return Integer.rotateLeft(acc, 27) + mix ^ state;
    }

    // Mixes a single int
    public int mixInt(int value) {
        // value enters through state here, and again below through its low five bits as a rotation
        // count.
        int state = seed ^ value;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187525;
        int mix = swapped ^ 0x11c5fb05;
        // Two passes. base keeps seed afterwards, and its low five bits set the rotation of state
        // on the next line.
        int round = 2;
        int base;
        do {
            base = seed;
            mix += state ^ base;
            acc -= (acc + acc) * 961 - ((acc | base) ^ acc & 0x17d);
        } while (--round > 0);
        int spread = state + Integer.rotateLeft(state, base & 0x1f);
        // spread ^ spread is 0, so folded is rotateRight(acc, value & 0x1f) ^ acc.
        int folded = Integer.rotateRight(acc, value & 0x1f) + (spread ^ spread) ^ acc;
        // Parsed as (rotateLeft(folded, 20) + mix) ^ (spread - (spread >>> (folded & 0x1f))),
        // because + and - bind tighter than ^.
        return Integer.rotateLeft(folded, 20) + mix ^ spread - (spread >>> (folded & 0x1f));
    }

    // Hashes up to 64 chars, read from the end, with the given key
    public int hashReversed(String s, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187390;
        int mix = swapped ^ 0x11c5fa7e;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            // At most 64 chars, read from the last kept one backwards.
            char ch = s.charAt(length - 1 - i);
            // Signed comparison of acc XOR its byte-reversed form with mix. The char enters only
            // in the first branch; otherwise state is reset to 0.
            if ((Integer.reverseBytes(acc) ^ acc) <= mix) {
                mix ^= state - ch ^ Integer.rotateLeft(mix, ch & 0x1f);
            } else {
                state -= state;
            }
            state = state + (mix ^ state ^ Integer.rotateLeft(mix, acc & 0x1f)) + acc;
            // acc drops by state - seed after every char, so each char affects the next
            // comparison.
            acc -= state - seed;
        }
        // Parsed as (rotateLeft(acc, 8) + mix) ^ state.
        return Integer.rotateLeft(acc, 8) + mix ^ state;
    }

    // Counts trimmed strings, each tagged with a hex hash digit (rotation variant)
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298186848;
        int mix = swapped ^ 0x11c5f860;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element counts as hash 0, so acc grows by mix alone.
            acc += mix - (s == null ? 0 : s.hashCode());
            int round = 4;
            // Four passes; each adds seed to state, then XORs in acc rotated by the low five bits
            // of that sum.
            do {
                int sum = state + seed;
                state = sum ^ Integer.rotateLeft(acc, sum & 0x1f);
            } while (--round > 0);
            // acc ^ acc is 0, so folded is state ^ (state - mix).
            int folded = state ^ (state - mix ^ (acc ^ acc));
            mix ^= Integer.rotateLeft(folded, folded & 0x1f);
            state = folded ^ (seed + mix) * 447;
            String raw = arr[i];
            // rotateLeft(acc, 31) equals rotating right by one. The token is the hex of a value
            // 0..31, as in countTrimmed.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state));
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    // Hashes up to 16x16 matrix cells (each row read backwards) into one long
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298186921;
        int mix = swapped ^ 0x11c5f8a9;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Same backward read of each row as mixMatrix: columns c - 1 down to 0, at
                    // most 16 per row.
                    int val = mat[i][c - 1 - j];
                    int step = mix - Integer.rotateLeft(state, acc & 0x1f);
                    int base = seed;
                    int spread = step ^ (acc * base ^ (state + step) * 709);
                    int next = state ^ spread - base;
                    mix = spread ^ (base ^ next);
                    state = next - ((next ^ acc) - mix * acc);
                    // Runs three times. The cell's low five bits set how far state is rotated
                    // before it is added to acc.
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc += Integer.rotateLeft(state, val & 0x1f);
                        mix += (state | acc) ^ state & 0x253;
                        rounds = remaining;
                    }
                    // Parsed as ((state + mix) * 745) & 3, which picks one of the updates of acc,
                    // state or mix below.
                    int sel = (state + mix) * 745 & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                int delta;
                                if (sel != 3) {
                                    delta = (seed | mix) ^ mix & 0x17b;
                                } else {
                                    acc = Integer.bitCount(mix) ^ state;
                                    delta = val + state;
                                }
                                acc ^= delta;
                            } else {
                                state += (state + state) * 87 ^ (Integer.highestOneBit(mix) ^ acc);
                            }
                        } else {
                            mix -= acc - val + Integer.rotateRight(mix, acc & 0x1f);
                        }
                    } else {
                        state += state * acc + (Integer.reverse(val) ^ mix);
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 16) + mix) ^ state into the high half and acc, as unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes a single int over several rounds
    public int mixIntRounds(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x11c5fa59;
        // Parsed as (298187353 * mix) ^ (state + mix).
        int acc = 298187353 * mix ^ state + mix;
        // shift is fixed from value's low five bits for the whole call.
        int shift = value & 0x1f;
        int spread = mix ^ state >> shift;
        int round = 4;
        do {
            state ^= acc >>> shift;
            // spread - (spread - state) is state, so each pass sets spread to the current state.
            spread -= spread - state;
        } while (--round > 0);
        for (int pass = 0; pass < 3; pass++) {
            // Each pass assigns lowestOneBit(seed) ^ acc, and neither term changes in the loop, so
            // spread ends as that value.
            spread = Integer.lowestOneBit(seed) ^ acc;
        }
        // Parsed as (rotateLeft(acc + acc, 21) + spread) ^ state.
        return Integer.rotateLeft(acc + acc, 21) + spread ^ state;
    }

    // Mixes each int, then insertion-sorts the result (descending when requested)
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298186795;
        int mix = bits ^ 0x11c5f82b;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        // All elements are mixed into out before sorting, so positions in the result no longer
        // match positions in arr.
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int base = acc + state * acc + (state + mix) * 489;
            // Three passes XOR the same seed ^ base into mix. Three XORs equal one, so mix ends as
            // mix ^ seed ^ base.
            for (int round = 0; round < 3; round++) {
                mix ^= seed ^ base;
            }
            int spread = base ^ (base + state) * 539;
            int passes = 2;
            do {
                mix ^= mix ^ mix;
                // state + (mix - state) is mix, so state takes the value of mix.
                state += mix - state;
            } while (--passes > 0);
            // Parsed as state ^= (spread + state) ^ (mix * value).
            state ^= spread + state ^ mix * value;
            acc = (state + value) * 483 ^ ((value | mix) ^ mix & 0x1e4);
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        // Insertion sort on the mixed values: each out[i] moves left past larger values, or past
        // smaller ones when descending. The strict comparisons stop at equal values, so ties keep
        // their order. Ascending [3, 1, 2]: i = 1 gives [1, 3, 2], then i = 2 gives [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The inner loop leaves pos one before the slot to fill, or -1 when current belongs at
            // index 0.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    // Folds up to 32 longs, read from the end, into one long
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187055;
        int mix = bits ^ 0x11c5f92f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        for (int i = 0; i < len; i++) {
            // Reads the longs from the last kept one back to index 0, at most 32.
            long value = arr[len - 1 - i];
            // XORs the high 32 bits onto the low 32 and keeps the low int: 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int base = acc + (mix + state) * 549;
            int spread = state - mix ^ base * mix;
            int baseShift = base & 0x1f;
            int valueShift = folded & 0x1f;
            Integer.rotateRight(spread, valueShift);
            // Three passes update mix while spread and base stay fixed.
            for (int round = 0; round < 3; round++) {
                mix -= spread - base ^ ((spread | mix) ^ spread & 0x3ae);
            }
            // base is shifted left by its own low five bits, which drops any bits moved past bit
            // 31, then rotated right by the element's low five bits.
            int shifted = base << baseShift;
            int rotated = Integer.rotateRight(shifted, valueShift);
            acc = shifted ^ (spread ^ Integer.reverse(folded) ^ rotated);
            // state takes the byte-reversed element fold XOR acc, so each long affects the next
            // element's base and spread.
            state = Integer.reverseBytes(folded) ^ acc;
        }
        // Packs (rotateLeft(acc, 7) - mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Combines two ints into one
    public int combinePair(int first, int second) {
        // The result depends on first and second only through first ^ second. So swapped
        // arguments, or pairs such as (1, 2) and (0, 3) whose XOR is 3 in both cases, give the
        // same value.
        int state = first ^ second ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 298187704;
        int mix = reversed ^ 0x11c5fbb8;
        // Two passes; each grows acc, then subtracts from state a term built from seed, acc and
        // mix.
        for (int round = 0; round < 2; round++) {
            acc += (mix + acc) * 159;
            state -= (seed + acc) * 547 - (Integer.bitCount(mix) ^ mix);
        }
        int spread = (state >>> (mix & 0x1f)) + (mix ^ state);
        int base = seed;
        int product = state + acc * base;
        int sum = acc + ((acc >>> (product & 0x1f)) + base * spread);
        // Precedence: ((product + ((reverseBytes(spread) ^ sum) - (spread - seed))) ^
        // rotateLeft(sum, 16)) ^ spread.
        return product + ((Integer.reverseBytes(spread) ^ sum) - (spread - seed)) ^ Integer.rotateLeft(sum, 16) ^ spread;
    }

    // Transforms up to 32 bytes, keyed by the given int (branching variant)
    public byte[] transformBytes(byte[] arr, int key) {
        // The key enters only through the number of bits where it differs from seed, 0..32. Keys
        // with the same such count give the same output for the same array.
        int bits = Integer.bitCount(key ^ seed);
        int acc = 298187228;
        int mix = bits ^ 0x11c5f9dc;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = arr[i];
            // base starts each element from mix - seed, so it carries the previous element only
            // through mix.
            int base = mix - seed;
            int spread = Integer.reverse(mix - ((Integer.reverseBytes(acc) ^ base) + base * mix)) ^ base;
            // A signed comparison of base XOR its bit reversal with spread decides whether acc or
            // base takes in the element.
            if ((Integer.reverse(base) ^ base) <= spread) {
                // value is a signed byte and is sign-extended in acc | value, so a negative byte
                // sets all upper bits of that term.
                int step = ((base | acc) ^ base & 0x161) + (acc & 0x239 ^ (acc | value));
                acc = (seed | spread) ^ spread & 0x44 ^ step + step ^ step;
            } else {
                base += ((acc | value) ^ acc & 0x1a3) - (base - spread);
            }
            mix = spread - (value ^ base);
            // Keeps the low eight bits of (rotateLeft(acc, 2) - mix) ^ base.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ base);
        }
        return out;
    }

    // Copies the map, prefixing each key and appending a hex hash token (branching variant)
    public Map<String, String> prefixEntriesHashed(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187263;
        int mix = reversed ^ 0x11c5f9ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence: state + (((acc + mix) * 331) ^ (acc + hash)) - (mix * hash) + hash.
            state = state + ((acc + mix) * 331 ^ acc + hash) - mix * hash + hash;
            // The hash's low five bits set the rotation of state here and the left shift of state
            // in one branch.
            int shift = hash & 0x1f;
            int step = acc - Integer.rotateRight(state, shift);
            // The square masked to two bits forms sel, which picks an update of state, mix or
            // step.
            int sel = step * step & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= mix - hash;
                    } else {
                        mix = mix * step + (mix + mix) * 441;
                    }
                } else {
                    mix += state << shift;
                }
            } else {
                step ^= seed + state + (hash + mix);
            }
            acc = step - (mix + mix);
            // The token is unsigned hex, 1 to 8 digits, of (rotateLeft(acc, 13) - mix) ^ state.
            // Null keys and values become the text null, as in prefixEntries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Maps each int to a mixed int with a three-way branch per element
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187613;
        int mix = bits ^ 0x11c5fb5d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Precedence: ((state | acc) ^ (state & 0x3ca)) & 3. sel 2 and 3 share the branch that
            // builds state again.
            int sel = ((state | acc) ^ state & 0x3ca) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = Integer.rotateLeft(acc, seed & 0x1f) ^ ((acc | mix) ^ acc & 0x25f);
                } else {
                    mix ^= mix - seed - (state + value);
                }
            } else {
                acc += state * value + (acc + mix) * 881;
            }
            // state stays fixed here, so the three passes subtract 3 * (seed + state) from mix,
            // wrapping.
            for (int round = 0; round < 3; round++) {
                mix -= seed + state;
            }
            int spread = state + Integer.rotateLeft(mix, seed & 0x1f);
            // (acc & 0x2c) ^ acc clears bits 2, 3 and 5 of acc, e.g. 0x2f becomes 0x03.
            acc = acc & 0x2c ^ (acc | acc);
            // value's low five bits set how far acc is rotated. value also enters through its bit
            // reversal and the state update below.
            int step = Integer.rotateRight(acc, value & 0x1f) - (acc ^ spread);
            mix = (Integer.reverse(value) ^ acc) - (step >> (spread & 0x1f));
            state = spread + (mix - value ^ (spread ^ value));
            // Parsed as (rotateLeft(acc, 7) - mix) ^ state; all three words carry over to the next
            // element.
            out[i] = Integer.rotateLeft(acc, 7) - mix ^ state;
        }
        return out;
    }

    // Returns the last index whose mixed state equals the target, or -1
    public int locateIndex(int[] arr, int target) {
        // target is folded into the starting state, so the comparison runs from a start that
        // depends on target.
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187163;
        int mix = swapped ^ 0x11c5f99b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            for (int round = 0; round < 3; round++) {
                acc ^= acc ^ acc;
            }
            // Flips the highest set bit of seed in acc on each element; for the default seed
            // 163721 that bit is 131072.
            acc ^= Integer.highestOneBit(seed);
            int base = mix + (mix + state) * 319;
            int spread = Integer.bitCount(state) ^ base;
            int sum = acc + base;
            int next = spread - sum * 141;
            mix = base + sum * 131;
            state = next + Integer.rotateRight(next, acc & 0x1f);
            // Each match overwrites found, so the last matching index among the first 32 is
            // returned, or -1.
            if ((Integer.rotateLeft(acc, 7) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // Histogram of up to 64 chars (read from the end) over 15 hashed slots
    public int[] charHistogram(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187187;
        int mix = reversed ^ 0x11c5f9b3;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < length; i++) {
            // At most 64 chars, read from the last kept one backwards.
            char ch = s.charAt(length - 1 - i);
            mix ^= acc - seed;
            int step = acc + (Integer.reverseBytes(ch) ^ state ^ mix * state);
            // Four passes with remaining 3, 2, 1, 0. step - step is 0, so the first branch runs
            // only on the last pass. The first pass clears mix, so mix is 0 after the loop: each
            // char adds exactly 1 to its slot, and the 15 counts sum to the number of chars read.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step - step == remaining) {
                    state += mix * mix;
                } else {
                    mix ^= mix;
                }
                rounds = remaining;
            }
            int base = seed;
            state += (mix + base) * 123;
            acc = step - ((state + step) * 787 + (base + state) * 799);
            // Masked to non-negative, then % 15 gives a slot in 0..14.
            counts[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    // Maps each of the first 64 chars to a printable char (32..95)
    public String encodeChars(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 298186830;
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // step and base are computed afresh from acc for each char; base takes in the char as
            // acc + (acc ^ ch).
            int step = acc - seed;
            int base = acc + (acc ^ ch);
            state += step >> (step & 0x1f);
            // Three passes. state ^= bitCount(round) ^ state sets state to bitCount(round), which
            // is 0, 1, 1, so state is 1 after the loop. Each pass first feeds the previous state
            // and ch into step.
            for (int round = 0; round < 3; round++) {
                step = step * base + (state ^ ch);
                state ^= Integer.bitCount(round) ^ state;
            }
            // Three words, each subtracted from step in order, together with base and step shifted
            // by seed's low five bits.
            int[] parts = {Integer.bitCount(step) ^ base, Integer.bitCount(seed) ^ state, Integer.rotateRight(base, seed & 0x1f)};
            for (int part = 0; part < 3; part++) {
                step -= parts[part] + base + (step >>> (seed & 0x1f));
            }
            acc = base + (state + step);
            // Same 32..95 mapping as hashChars, using the low six bits of (rotateLeft(acc, 21) +
            // step) ^ state.
            sb.append((char) (((Integer.rotateLeft(acc, 21) + step ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Copies the map, prefixing each key and appending a hex hash token (rotation variant)
    public Map<String, String> prefixEntriesRotated(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187753;
        int mix = reversed ^ 0x11c5fbe9;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Each entry adds twice mix to state before mix and acc are updated.
            state += mix + mix;
            mix -= Integer.reverseBytes(acc) ^ acc;
            acc += Integer.rotateLeft(state, seed & 0x1f) - (mix + acc) * 583;
            Integer.lowestOneBit(mix);
            // Three passes, each adding (acc | mix) ^ (acc & 0x3b8) to acc.
            for (int round = 0; round < 3; round++) {
                acc += (acc | mix) ^ acc & 0x3b8;
            }
            // The token words are updated once per entry without reading the key, so the token
            // depends only on seed and the entry's position in iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Scales each double by a hash-derived factor in 1..128 divided by |mix| + 1
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298186985;
        int mix = bits ^ 0x11c5f8e9;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern. The value itself is used
            // only in the final scaling.
            int lowBits = (int) Double.doubleToLongBits(arr[i]);
            int base = acc + (mix - state);
            int spread = base - (state + state + (Integer.lowestOneBit(base) ^ base));
            int masked = (state | spread) ^ state & 0x2cc;
            mix = masked - (Integer.bitCount(spread) ^ masked);
            acc = spread ^ ((lowBits | state) ^ state & 0x2fc) - (seed + mix);
            int round = 4;
            do {
                // Four passes with round 4..1; acc - round >= round chooses between changing acc
                // and changing state.
                if (acc - round >= round) {
                    acc -= seed ^ acc ^ (acc + state) * 13;
                } else {
                    state += acc * state ^ state - mix;
                }
            } while (--round > 0);
            // The factor ((...) & 0x7f) + 1.0 is 1..128 and the divisor |mix| + 1 is at least 1.
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive. Factor 3
            // with mix = -2 scales by 3 / 3 = 1. NaN and infinite inputs follow IEEE 754
            // arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Splits the reversed string (first 64 chars) into hash-chosen chunks
    public List<String> splitReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298186981;
        int mix = reversed ^ 0x11c5f8e5;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the first 64 chars from the last one backwards, so joining the parts gives
            // those chars reversed.
            char ch = s.charAt(length - 1 - i);
            mix += Integer.rotateRight(state, seed & 0x1f) - ((mix | state) ^ mix & 0x118);
            int base = acc + mix;
            int rounds = 4;
            // Four passes; remaining 3..0 is XORed into mix each time.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (mix + state) * 563 + (Integer.lowestOneBit(seed) ^ mix);
                mix += base ^ remaining ^ mix * base;
                rounds = remaining;
            }
            // sel 0 sets state to twice mix, sel 1 adds a char-dependent term to mix, and sel 2 or
            // 3 XORs a char-dependent term into mix.
            int sel = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= mix - ch + Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mix += (state + ch) * 467 ^ (mix ^ base);
                }
            } else {
                state = mix + mix;
            }
            acc = base + (base + base);
            // The char is appended before the cut test, so no part is ever empty.
            builder = builder.append(ch);
            // A part closes after this char when bit 2 of (rotateLeft(acc, 18) - mix) ^ state is
            // 0.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the part still open after the last char. For a null or empty string nothing is
        // added and the list is empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Hashes up to 32 longs into one long
    public long hashLongs(long[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x11c5f9ad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long value = arr[i];
            // Precedence: ((mix & 0x229) ^ (seed | mix)) + (298187181 >>> (state & 0x1f)).
            mix = (mix & 0x229 ^ (seed | mix)) + (298187181 >>> (state & 0x1f));
            // (int)(value ^ value >>> 32) folds both halves of the long into one int. Precedence
            // makes this state ^ (state * state) ^ ((mix - fold) - 834928361).
            state = state ^ state * state ^ mix - (int) (value ^ value >>> 32) - 834928361;
            int round = 4;
            do {
                int base = seed;
                // Four passes; while mix - seed is at most 24, state takes in mix rotated,
                // otherwise mix grows by state rotated by mix's low five bits.
                if (mix - base <= 24) {
                    state ^= Integer.rotateRight(mix, base & 0x1f);
                } else {
                    mix += Integer.rotateRight(state, mix & 0x1f) + (state - state);
                }
            } while (--round > 0);
        }
        // Packs (rotateLeft(298187181, 12) ^ state ^ mix) into the high half; the low half comes
        // from the literal 298187181.
        return (long) (Integer.rotateLeft(298187181, 12) ^ state ^ mix) << 32 ^ 298187181 & 0xffffffffL;
    }

    // Mixes two ints and folds in the GCD of their adjusted magnitudes
    public long gcdMix(int first, int second) {
        // first, second and seed form the start; first is also used alone below, for the rotation
        // and as a GCD input.
        int state = first ^ second ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x11c5f87f;
        int rotated = Integer.rotateLeft(state ^ mix * first, first & 0x1f);
        int acc = 298186879 - (seed + mix) * 889;
        int spread = mix ^ (rotated >>> (rotated & 0x1f)) - (rotated ^ first);
        // Four passes; rotated * round is 0 on the first pass because round starts at 0.
        for (int round = 0; round < 4; round++) {
            spread -= (acc | spread) ^ acc & 0x38f;
            acc += ((seed | rotated) ^ rotated & 0x11b) - rotated * round;
        }
        int folded = spread - (((spread | acc) ^ spread & 0x3a5) + (acc - rotated));
        // Taking abs of the long avoids int overflow: first = Integer.MIN_VALUE gives 2147483648.
        // Adding (rotated & 0xff) + 1 makes x at least 1, and y likewise, so the loop below ends.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each step moves y into x and the remainder into y, and when the new x is 0, previous
            // holds the GCD. For x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), and 6 is
            // XORed with the mixed int.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term rotated ^ (rotateLeft(acc, 25) + folded) is sign-extended to long,
                // so a negative term flips the upper 32 bits of the GCD.
                return previous ^ (rotated ^ Integer.rotateLeft(acc, 25) + folded);
            }
            y = previous % x;
        }
    }

    // Copies the map, prefixing each key and appending a hex hash token (key-hash variant)
    public Map<String, String> prefixEntriesFolded(Map<String, String> entries, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x11c5f823;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sel = (acc ^ acc) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    state += Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    delta = acc - acc - (298186787 + state) * 173;
                    acc += delta;
                }
            } else {
                // rotateRight by 3 moves the low three bits to the top, e.g. 8 becomes 1 and 1
                // becomes 0x20000000.
                delta = Integer.rotateRight(state, 3);
                acc += delta;
            }
            // Precedence: state - (298186787 - state - (acc >>> (acc & 0x1f))).
            int base = state - (298186787 - state - (acc >>> (acc & 0x1f)));
            acc -= ((base | base) ^ base & 0x19e) + (acc + acc) * 833;
            // The key's hash enters only here, multiplied by acc. state and acc carry over, so
            // each token also depends on all earlier entries.
            state = base ^ hash * acc;
            // The token is unsigned hex, 1 to 8 digits, of (rotateLeft(298186787, 7) + acc) ^
            // state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(298186787, 7) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Histogram of up to 64 chars (read from the end) over 12 hashed slots
    public int[] reverseHistogram(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        // Twelve slots; each char adds 1 to 4, from step's low two bits, to one of them.
        int[] counts = new int[12];
        int acc = 298187045;
        for (int i = 0; i < length; i++) {
            // At most 64 chars, read from the last kept one backwards.
            char ch = s.charAt(length - 1 - i);
            int step = state * acc + (state ^ acc);
            acc ^= Integer.reverseBytes(step) ^ step;
            // Three passes, each XORing (step ^ acc) + (state - acc) into step.
            for (int round = 0; round < 3; round++) {
                step ^= (step ^ acc) + (state - acc);
            }
            // This is the only line where the char enters: its low five bits set how far state is
            // rotated.
            state = state - Integer.rotateLeft(state, ch & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
            // Masked to non-negative, then % 12 gives a slot in 0..11.
            counts[((Integer.rotateLeft(acc, 9) ^ state ^ step) & 0x7fffffff) % 12] += (step & 3) + 1;
        }
        return counts;
    }

    // Returns the last index whose mixed state equals the target, or -1
    public int searchIndex(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 298186898;
        int mix = reversed ^ 0x11c5f892;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // shift comes from acc's low five bits and drives both the left shift of acc and the
            // arithmetic right shift of mix.
            int shift = acc & 0x1f;
            mix -= (state ^ mix) - (acc << shift);
            int base = state ^ state - value - (mix >> shift);
            state = base - (base + mix) * 901;
            for (int round = 0; round < 3; round++) {
                // Three passes; a signed test of acc XOR its bit reversal against state chooses
                // between subtracting value from acc and folding state's high bits into its low
                // bits.
                if ((Integer.reverse(acc) ^ acc) <= state) {
                    acc = acc - value - (acc ^ acc);
                } else {
                    state ^= state >> (state & 0x1f);
                }
            }
            // Parsed as ((rotateLeft(acc, 8) + mix) ^ state) == target; later matches overwrite
            // found.
            if ((Integer.rotateLeft(acc, 8) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // Running sums of 64-bit values derived from each int
    public long[] runningSums(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187257;
        int mix = bits ^ 0x11c5f9f9;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Precedence: acc ^ ((state - seed) + ((mix + mix) * 661)).
            int base = acc ^ state - seed + (mix + mix) * 661;
            mix -= base - base;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes, each subtracting mix squared from mix.
                mix -= mix * mix;
                state += mix ^ mix;
                rounds = remaining;
            }
            int shift = base & 0x1f;
            // Precedence: state ^ ((state >> shift) + (lowestOneBit(base) ^ base)).
            int spread = state ^ (state >> shift) + (Integer.lowestOneBit(base) ^ base);
            state = spread + (mix >>> shift ^ ((spread | spread) ^ spread & 0x21e));
            int sum = mix + base;
            // sel is 0..3. Only sel 1 updates mix here, and that branch is where value enters the
            // words.
            int sel = sum * 173 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateLeft(base, seed & 0x1f);
                    }
                } else {
                    mix ^= base - value ^ sum * 787;
                }
            }
            // acc is mix shifted right, unsigned, by its own low five bits.
            acc = mix >>> (mix & 0x1f);
            // total += adds each packed word and wraps on long overflow, so out[i] is the running
            // total for elements 0..i.
            total += (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Combines two ints into one (rotation variant)
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187213;
        int mix = swapped ^ 0x11c5f9cd;
        for (int round = 0; round < 3; round++) {
            mix -= state ^ state;
            // Three passes; each adds to acc its own rotation by seed's low five bits plus acc +
            // round.
            acc ^= Integer.rotateRight(acc, seed & 0x1f) + (acc + round);
        }
        int spread = mix + Integer.rotateLeft(acc, mix & 0x1f) ^ (state ^ state);
        // first is used again here and in first * step, beyond the symmetric opening XOR.
        int shift = first & 0x1f;
        int step = Integer.rotateRight(acc, shift) - (spread >> shift);
        // Parsed as (rotateLeft(acc, 18) ^ ((state ^ ((state + acc) * 271)) + first * step)) ^
        // step.
        return Integer.rotateLeft(acc, 18) ^ (state ^ (state + acc) * 271) + first * step ^ step;
    }

    // Scales each double by a hash-derived factor in 1..128 divided by |mix| + 1
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int mix = 0x11c5fa61 ^ Integer.reverseBytes(state);
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lowBits = (int) Double.doubleToLongBits(arr[i]);
            // mix ^ mix is 0 and >> binds before ^, so step starts as state >> (seed & 0x1f), an
            // arithmetic shift.
            int step = mix ^ mix ^ state >> (seed & 0x1f);
            Integer.reverse(mix);
            // Two passes, each XORing (mix + step) ^ (lowestOneBit(seed) ^ mix) into step.
            for (int round = 0; round < 2; round++) {
                step ^= mix + step ^ (Integer.lowestOneBit(seed) ^ mix);
            }
            // The double's low bits set how far state is shifted left, and step squared is
            // subtracted, wrapping.
            int spread = (state << (lowBits & 0x1f)) - step * step;
            int sum = mix + spread;
            // With sum = mix + spread, this works out to -(mix + (seed + mix) * 735) under
            // wrapping arithmetic.
            state = sum - (mix + sum + (seed + mix) * 735);
            // Same scaling rule as scaleDoubles, with the factor taken from (rotateLeft(spread, 7)
            // - mix) ^ state.
            out[i] = arr[i] * (((Integer.rotateLeft(spread, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Running sums of 64-bit values derived from each int (branching variant)
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187068;
        int mix = reversed ^ 0x11c5f93c;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Signed comparison of mix shifted left by value's low five bits with value itself.
            // The first branch builds state from mix, value and acc; the second changes mix from
            // acc.
            if (mix << (value & 0x1f) >= value) {
                state = mix + mix ^ (value ^ acc);
            } else {
                mix -= Integer.reverse(acc) ^ acc;
            }
            int base = seed;
            // Precedence: acc + (state * seed - (Integer.reverse(seed) ^ acc)).
            int step = acc + (state * base - (Integer.reverse(base) ^ acc));
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                step ^= state * state + Integer.rotateLeft(state, state & 0x1f);
            }
            int current = seed;
            int spread = mix - state + (step - current);
            state = spread ^ spread * mix + (Integer.highestOneBit(current) ^ spread);
            // step rotated right by mix's low five bits, taken before this element's update of
            // mix.
            int rotated = Integer.rotateRight(step, shift);
            int latest = seed;
            mix -= rotated ^ state - latest;
            acc = step ^ mix - latest + (step ^ step);
            // Running long sum that wraps on overflow; the high half uses rotateLeft(acc, 28).
            total += (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Running XOR chain of 64-bit values derived from each int (branching variant)
    public long[] chainLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187292;
        int mix = reversed ^ 0x11c5fa1c;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Precedence: acc + (acc * value - ((seed | acc) ^ (acc & 0x2e))).
            int step = acc + (acc * value - ((seed | acc) ^ acc & 0x2e));
            // Four passes, each updating state by step + value and then step from mix and state.
            int round = 4;
            do {
                state += step + value;
                step -= mix + state - ((seed | step) ^ step & 0x207);
            } while (--round > 0);
            // Signed comparison of (step + state) * 231 with the element itself.
            if ((step + state) * 231 <= value) {
                step -= step + step - ((state | mix) ^ state & 0x2d);
                state = state - mix ^ mix * mix;
            } else {
                mix = state - mix + (state >> (step & 0x1f));
            }
            acc = step + (step + mix) * 399;
            mix += value ^ acc ^ mix * state;
            int spread = state + ((mix ^ acc) - (state >>> (mix & 0x1f)));
            state = spread - ((mix + acc) * 421 ^ spread + spread);
            // XOR chain as in accumulateLongs: out[i] is the XOR of packed words 0..i, with the
            // high half (rotateLeft(acc, 23) + mix) ^ state.
            total ^= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Splits the first 64 chars into hash-chosen chunks
    public List<String> splitForward(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187343;
        int mix = swapped ^ 0x11c5fa4f;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int base = seed;
            // The rotation count is (acc ^ ((acc + seed) * 93)) & 0x1f.
            int step = (base + mix) * 373 + Integer.rotateRight(mix, (acc ^ (acc + base) * 93) & 0x1f);
            for (int round = 0; round < 3; round++) {
                step ^= state - state;
            }
            int spread = state + Integer.rotateLeft(mix, ch & 0x1f);
            acc = step - (mix - mix);
            // The char scales spread here; its low five bits also set the rotation of mix on the
            // line before.
            mix = spread * ch;
            // True for positive mix unless the sum wraps: mix = Integer.MAX_VALUE with ch = 97
            // wraps negative and takes the else branch.
            if (mix + ch > ch) {
                state = spread + ((mix + spread) * 847 + (spread << (mix & 0x1f)));
                mix -= seed + mix + (state + acc);
            } else {
                state = spread + ((Integer.highestOneBit(acc) ^ acc) - (acc >> (seed & 0x1f)));
            }
            builder = builder.append(ch);
            // A part closes when bits 0 and 2 of (rotateLeft(acc, 24) - mix) ^ state are both 0,
            // which mask 5 tests.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the part still open after the last char; an empty input gives an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Histogram of up to 64 chars over 11 hashed slots
    public int[] charBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187352;
        int mix = reversed ^ 0x11c5fa58;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            acc += ((mix | mix) ^ mix & 0x303) - (state + acc);
            int step = mix ^ Integer.rotateLeft(acc, seed & 0x1f);
            // A rotation leaves step unchanged when its count step & 0x1f is 0, e.g. step = 32, or
            // when step is 0 or -1; those cases take the else branch.
            if (Integer.rotateRight(step, step & 0x1f) != step) {
                int spread = acc ^ (Integer.highestOneBit(state) ^ acc) + ((ch | acc) ^ acc & 0x106);
                // spread - (spread - seed) is seed, so this branch resets acc to seed.
                acc = spread - (spread - seed);
            } else {
                step -= ((step | step) ^ step & 0x103) + (state - state);
            }
            mix = step + (acc ^ step);
            // Slot 0..10 from % 11; each char adds 1 to 4, from mix's low two bits.
            counts[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    // Running sums of 64-bit values derived from each int (four-way branch variant)
    public long[] accumulateMixed(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187222;
        int mix = bits ^ 0x11c5f9d6;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // sel comes from seed ^ mix, so the mix left by the previous element chooses this
            // element's branch.
            int sel = (seed ^ mix) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= Integer.reverse(value) ^ acc ^ acc + mix;
                } else if (sel == 2) {
                    state += Integer.bitCount(acc) ^ acc;
                } else if (sel != 3) {
                    int shift = mix & 0x1f;
                    acc = mix >>> shift ^ Integer.rotateLeft(state, shift);
                } else {
                    delta = acc - value;
                    mix ^= delta;
                }
            } else {
                delta = state - mix;
                mix ^= delta;
            }
            // Precedence: (mix >> (state & 0x1f)) ^ (state ^ (state & 0x371)).
            int step = mix >> (state & 0x1f) ^ ((state | state) ^ state & 0x371);
            int spread = state ^ state >> (step & 0x1f);
            int base = seed;
            acc -= ((step | base) ^ step & 0x203) - Integer.rotateLeft(acc, base & 0x1f);
            state = spread + ((acc | spread) ^ acc & 0x367);
            mix = step ^ (state + state) * 571 - (acc + state) * 711;
            // Running long sum that wraps on overflow; the high half uses rotateLeft(acc, 19).
            total += (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Histogram of up to 64 chars over 13 hashed slots
    public int[] charCounts(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 298187437;
        int mix = bits ^ 0x11c5faad;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int step = Integer.highestOneBit(seed) ^ acc;
            int base = seed;
            // Precedence: (step - seed) & 3.
            int sel = step - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            step ^= mix ^ mix ^ step + acc;
                        } else {
                            step += Integer.rotateRight(step, base & 0x1f) ^ seed + mix;
                        }
                    } else {
                        step = (ch + mix) * 339 - (step + acc) * 173;
                    }
                } else {
                    step -= (step + step) * 213 - (step ^ acc);
                }
            } else {
                acc -= (acc + step) * 331;
            }
            // mix -= mix sets mix to 0. So low is lowestOneBit(seed), each char adds exactly 1
            // below, and the 13 counts sum to the number of chars read.
            mix -= mix;
            int low = Integer.lowestOneBit(seed) ^ mix;
            acc = (acc + seed) * 183 ^ low;
            // Masked to non-negative, then % 13 gives a slot in 0..12.
            counts[((Integer.rotateLeft(acc, 20) ^ step ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    // Splits the reversed string (first 64 chars) into hash-chosen chunks (branching variant)
    public List<String> splitSegments(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 298187219;
        int mix = swapped ^ 0x11c5f9d3;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the first 64 chars backwards, so joining the parts gives them reversed.
            char ch = s.charAt(length - 1 - i);
            int base = seed;
            mix = acc * base - (mix + state);
            int sum = state + mix;
            // Parsed as ((state + mix) * 723) & 3, which picks an update of state, acc or mix.
            int sel = sum * 723 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= base + acc + (state + ch) * 255;
                        } else {
                            acc = state ^ ch;
                        }
                    } else {
                        acc = (state >>> (base & 0x1f)) + sum * 647;
                    }
                } else {
                    state ^= acc + state - (mix + mix) * 101;
                }
            } else {
                state -= (state | mix) ^ state & 0x21e;
            }
            // Three passes. acc is XORed with seed three times, which equals once, and each pass
            // sets mix to 2 * mix - seed.
            for (int round = 0; round < 3; round++) {
                int current = seed;
                acc ^= current;
                mix += mix - current;
            }
            state += acc + mix ^ mix - acc;
            int latest = seed;
            acc = (mix + latest) * 81 ^ (latest + mix) * 955 ^ (state ^ mix) + (acc - latest);
            builder = builder.append(ch);
            // A part closes when bits 0 and 2 of (rotateLeft(acc, 9) - mix) ^ state are both 0.
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Mixes each int, then insertion-sorts the result (descending when requested)
    public int[] shuffleSort(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 298187150;
        int mix = reversed ^ 0x11c5f98e;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // mix ^ (lowestOneBit(mix) ^ mix) is lowestOneBit(mix), so step is the lowest set bit
            // of mix, e.g. 12 gives 4, or 0 when mix is 0.
            int step = mix ^ (Integer.lowestOneBit(mix) ^ mix);
            state ^= Integer.rotateRight(state, state & 0x1f) - seed * step;
            acc = acc * step ^ step + step;
            // Compares step shifted right, unsigned, by state's low five bits with value, signed;
            // only the else branch changes state.
            if (step >>> (state & 0x1f) <= value) {
                Integer.rotateRight(acc, value & 0x1f);
            } else {
                state ^= (step + state) * 949;
            }
            // mix becomes twice acc, so the next element's step is the lowest set bit of 2 * acc.
            mix = acc + acc;
            out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        // Same stable insertion sort as mixAndSortInts, applied to the mixed values.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    // Mixes each int, then insertion-sorts the result (descending when requested)
    public int[] rotateSort(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298186872;
        int mix = bits ^ 0x11c5f878;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // state ^ state is 0, so this XORs state with mix rotated right by value's low five
            // bits.
            state ^= Integer.rotateRight(mix, value & 0x1f) - (state ^ state);
            acc = acc ^ value ^ mix * mix ^ ((mix | state) ^ mix & 0x262);
            mix += (acc + acc) * 963;
            Integer.rotateRight(state, state & 0x1f);
            // Each pass computes mix - (mix - seed), which is seed, so mix equals seed for this
            // output and for the next element.
            for (int round = 0; round < 4; round++) {
                mix -= mix - seed;
            }
            out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        // Same stable insertion sort as mixAndSortInts.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    // Splits the first 64 chars into hash-chosen chunks (loop-branch variant)
    public List<String> chunkString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 298187645;
        int mix = bits ^ 0x11c5fb7d;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // Precedence: mix ^ ((mix * acc) - (acc ^ (acc & 0x3a5))).
            int step = mix ^ mix * acc - ((acc | acc) ^ acc & 0x3a5);
            int spread = state + (Integer.rotateRight(acc, step & 0x1f) + (acc >> (seed & 0x1f)));
            // Four passes; a signed test chooses between XORing a shifted step into acc and XORing
            // step - acc into step.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((seed | spread) ^ spread & 0x3e5) <= acc) {
                    acc ^= step >>> (step & 0x1f);
                } else {
                    step ^= step - acc;
                }
                rounds = remaining;
            }
            acc += step + step;
            state = (spread ^ Integer.reverse(step)) + ((acc | step) ^ acc & 0x2b2);
            mix = state + acc ^ seed * state;
            builder = builder.append(ch);
            // A part closes when the two low bits of (rotateLeft(acc, 30) ^ state ^ mix) are 0.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Produces up to 64 mixed longs (count clamped to 0..64)
    public List<Long> generateSequence(int count) {
        // count enters state before it is clamped, so counts 100 and 64 both give 64 values but
        // start from different state.
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 298187541;
        int mix = bits ^ 0x11c5fb15;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: a negative count gives an empty list and 100 gives 64 values.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // position counts down from len - 1 to 0 and is folded into acc and state.
            int position = len - 1 - i;
            mix -= acc + mix;
            // Three passes, each setting acc = (acc + state + position + state) * 941.
            for (int round = 0; round < 3; round++) {
                acc = (acc + (state + position) + state) * 941;
            }
            state = state + (mix - mix) - (position ^ mix);
            // Each value packs (rotateLeft(acc, 9) + mix) ^ state high and acc low, unsigned. The
            // values are separate entries, not running totals.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
}
