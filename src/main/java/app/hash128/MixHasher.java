/*
 * Turns strings, integer and long arrays, matrices, bytes, doubles and string maps into repeatable
 * scrambled results: packed long hashes, hex-tagged count keys, bucket groupings, histograms,
 * character chunks, sorted mixed values and scrambled bytes or text. Each method starts from the
 * public seed field plus its own fixed constants and pushes every element through wrapping int
 * arithmetic, rotations and shifts held in local acc, state and mix words. No method writes a
 * field, so calls do not affect each other; changing seed changes every later result. Null arrays,
 * strings and maps are treated as empty, and most array and string inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells. Only mixWithHelper reaches outside the class, through
 * HashMixer.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash121.HashMixer;

public final class MixHasher {

    /**
     * Every method reads this field, many of them several times per element rather than once per
     * call, so for repeatable results it must keep one value while a call runs; a new value
     * changes all outputs.
     */
    public int seed = 626415;
    public final long baseKey;

    /**
     * seed takes its field initializer value before this body runs, so a fresh instance always
     * starts with the same seed.
     */
    public MixHasher() {
        baseKey = 518597936L;
    }

    /**
     * Counts tagged keys built from at most the first 32 inputs. Each key is the trimmed string
     * followed by a hex tag from "0" to "1f" taken from the running mixer, so equal strings at
     * different positions can get different keys, and two different strings can meet in one key. A
     * null array gives an empty map, a null element contributes the empty string with hash 0, and
     * the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 518598211;
        int mix = swapped ^ 0x1ee92e43;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            // The string hash enters only through the rotation amount h & 0x1f, so strings whose
            // hashes share the low five bits rotate mix the same way here.
            state ^= (mix ^ state) + Integer.rotateRight(mix, h & 0x1f);
            Integer.rotateRight(acc, mix & 0x1f);
            int spin = 0;
            int rounds;
            // rounds is set to 4 on every pass and the loop exits once spin reaches 4, so the
            // round loop below always runs four times.
            while (true) {
                rounds = 4;
                if (spin >= 4) {
                    break;
                }
                spin++;
            }
            // Arithmetic shift by the low five bits of state copies the sign bit in; for example
            // state = -8 gives -8 & 0x1f = 24 and -8 >> 24 = -1.
            int shifted = state >> (state & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state - mix equals state only when mix is 0, so the first branch runs just for a
                // zero mix and the XOR branch handles everything else.
                if (state - mix == state) {
                    state += (seed + mix) * 565;
                } else {
                    mix = mix ^ Integer.bitCount(next) ^ state * shifted;
                }
                rounds = next;
            }
            // acc is rebuilt here from the string hash and the round state, and this element's tag
            // below reads it.
            acc = shifted - (h + state + (state - shifted));
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 2) ^ acc ^ mix) & 0x1f);
            // A key seen for the first time gets 1, and each repeat adds one to its stored count.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Hashes two ints into a long. x, y and seed are first scrambled into left, right and mixed,
     * then the greatest common divisor of two adjusted magnitudes is XORed with a fold of those
     * three words.
     */
    public long hashPair(int x, int y) {
        int base = x ^ y ^ seed;
        int left = (base & 0x30c ^ (base | 0x1ee92d49))
                + Integer.rotateLeft(518597961, (Integer.reverse(base) ^ 0x1ee92d49) & 0x1f);
        int right = 518597961 - (left - x);
        int mixed = left + x ^ right * x;
        // With rounds starting at 1 the loop body runs exactly once, taking one of the two
        // branches.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((seed | mixed) ^ mixed & 0x30e) >= left) {
                mixed += left - right;
            } else {
                left ^= Integer.rotateLeft(left, right & 0x1f) + (right << (next & 0x1f));
            }
            rounds = next;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 0..255 plus 1 makes both operands at least 1, so the divisor is never zero on the
        // first step.
        long first = Math.abs((long) x) + (left & 0xff) + 1L;
        long second = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Trace with first = 12, second = 18: the pairs become (18, 12), (12, 6), (6, 0), and
            // when first reaches 0 the saved prev, 6, is the divisor returned.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int fold left ^ (rotated right - mixed) is sign-extended to long before the
                // XOR, so a negative fold also flips all upper 32 bits of the divisor.
                return prev ^ (left ^ Integer.rotateLeft(right, 6) - mixed);
            }
            // Each step replaces the pair with (first, prev % first); the remainder is smaller
            // than first, so the loop always ends.
            second = prev % first;
        }
    }

    /**
     * Spreads up to 64 characters over 15 buckets, reading the first min(length, 64) characters
     * from the last of them back to the first. Each character adds a weight of 1 to 4 to one
     * bucket, so the array total lies between jobs and 4 × jobs; a null text returns 15 zeros.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598927;
        int mix = bits ^ 0x1ee9310f;
        if (text == null) {
            text = "";
        }
        int jobs = Math.min(text.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < jobs; i++) {
            // For "abc" jobs is 3 and the reads are c, b, a; for a 100-character text the reads
            // run from index 63 down to 0 and the rest is ignored.
            char c = text.charAt(jobs - 1 - i);
            int step = mix + acc * state + (acc ^ state);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state | state) is state, so the second term is state ^ (state & 0x3e5), state
                // with the bits 0x3e5 cleared; each of the two rounds adds the character scaled by
                // 627.
                step += (state + c) * 627 + ((state | state) ^ state & 0x3e5);
                acc = (step | next) ^ step & 0xcf;
                rounds = next;
            }
            // branch takes the low two bits of the rotated state and chooses one of four updates.
            int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        // step - step is 0, so this multiplies acc by (c + 1) with wrapping.
                        acc += c * acc + (step - step);
                    } else {
                        int high = Integer.bitCount(acc) ^ acc;
                        // low is always 0, so state is XORed with high alone.
                        int low = acc ^ acc;
                        state ^= high ^ low;
                    }
                } else {
                    int high = seed | state;
                    int low = state & 0x362;
                    state ^= high ^ low;
                }
            } else {
                state = Integer.rotateLeft(step, step & 0x1f);
            }
            mix = step + (Integer.rotateRight(step, state & 0x1f) + (Integer.lowestOneBit(acc) ^ acc));
            // Clearing the sign bit before % 15 keeps the index in 0..14, and (mix & 3) + 1 is the
            // weight of 1 to 4.
            hist[((Integer.rotateLeft(state, 28) - mix ^ acc) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts up to 64 characters into chunks, walking the first min(length, 64) characters from the
     * last back to the first, so each chunk holds characters in reverse order and joining the
     * chunks gives that prefix reversed. A chunk closes after any character whose score has bit 2
     * clear; a remainder becomes the last chunk, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598172;
        int mix = reversed ^ 0x1ee92e1c;
        String s = input == null ? "" : input;
        int jobs = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < jobs; i++) {
            // For "abcd" the characters arrive as d, c, b, a; closing after c and after a would
            // give ["dc", "ba"].
            char c = s.charAt(jobs - 1 - i);
            int rot = acc ^ Integer.rotateRight(state, mix & 0x1f);
            mix += Integer.rotateRight(mix, rot & 0x1f) - Integer.rotateRight(mix, state & 0x1f);
            int step = (Integer.highestOneBit(state) ^ mix) + (rot ^ mix);
            // The product wraps, so a large positive sum can turn negative and take the first
            // branch.
            if ((state + step) * 419 <= mix) {
                mix -= Integer.highestOneBit(c) ^ state;
                state -= (state | state) ^ state & 0x2cf ^ (mix + mix) * 885;
            } else {
                // Shifting by the low five bits of step moves state 0 to 31 places left, dropping
                // the high bits.
                state <<= step & 0x1f;
            }
            acc = step * mix + step;
            int rounds = 2;
            do {
                // For rounds 2 and then 1, shifting changes any nonzero state, so the else branch
                // runs only when state is 0.
                if (state << (rounds & 0x1f) != state) {
                    // Simplifies to state = state + mix - acc.
                    state -= state + acc - (mix + state);
                } else {
                    state ^= Integer.rotateRight(acc, state & 0x1f) - (mix - acc);
                }
            } while (--rounds > 0);
            cur.append(c);
            int score = Integer.rotateLeft(state, 15) ^ acc ^ mix;
            if ((score & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut would otherwise be dropped, so a non-empty remainder is
        // added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Combines two ints with seed into one int without loops. x and y enter only through x ^ y ^
     * seed, so swapping them gives the same result, and pairs with equal x ^ y collide.
     */
    public int mixInts(int x, int y) {
        int base = x ^ y ^ seed;
        int rev = Integer.reverse(base) ^ 0x1ee92f5f;
        int diff = rev - (base * 518598495 + (rev + 518598495));
        int spread = diff + (518598495 + diff) * 387;
        int folded = (base | spread) ^ spread & 0x1f3
                ^ Integer.rotateLeft(spread, 31) - (Integer.reverseBytes(518598495) ^ 0x1ee92f5f);
        // spread ^ spread is 0, so sum is folded + spread.
        int sum = folded + spread + (spread ^ spread);
        int result;
        // The test flips only the lowest set bit of seed in folded; when seed is 0 that bit is 0,
        // the comparison is false and the else branch runs.
        if ((Integer.lowestOneBit(seed) ^ folded) > folded) {
            result = 518598495 - sum;
            // sum changes after result is fixed, and the return reads the changed sum.
            sum ^= 518598495 << (sum & 0x1f);
        } else {
            result = folded - ((0x1ee92f5f ^ folded) - (sum ^ folded));
        }
        return result ^ Integer.rotateLeft(518598495, 14) ^ sum;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 3 in a TreeMap, so buckets iterate in ascending key
     * order. Each list keeps input order but stores v ^ mix, the value masked with that step's
     * mixer, not the value itself; buckets that get nothing are absent and a null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598332;
        int mix = bits ^ 0x1ee92ebc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = mix + Integer.rotateLeft(acc, state & 0x1f);
            mix = step + ((state + step) * 721 + (Integer.lowestOneBit(step) ^ state));
            int spread = state ^ state - acc;
            int rounds = 3;
            do {
                // Three rounds each XOR acc with acc + v, so the value is folded into acc three
                // times in a row.
                acc ^= acc + v;
                // Reads as ((spread + spread) × 507) ^ (acc >> (mix & 0x1f)).
                spread = (spread + spread) * 507 ^ acc >> (mix & 0x1f);
            } while (--rounds > 0);
            int folded = spread + (((spread | acc) ^ spread & 0xac) + (Integer.reverse(seed) ^ spread));
            int current = seed;
            state = folded + (current ^ mix ^ folded - current);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x7fffffff) % 4;
            // computeIfAbsent makes the list on a bucket's first value and later values append to
            // it.
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long. Each value's two halves are XORed into one int that sets
     * a rotation amount, while mix, acc and state pass through multiply, rotate and shift steps;
     * the result's upper 32 bits are a fold of the three words and its lower 32 bits are state.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518597961;
        int mix = reversed ^ 0x1ee92d49;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folding the high half onto the low half lets both halves count; for x =
            // 0x0000000100000002L the low 32 bits become 1 ^ 2 = 3.
            int folded = (int) (x ^ x >>> 32);
            int step = state - (seed + acc) * 257;
            int rounds = 3;
            do {
                // Three rounds compare a shifted mix with step and either multiply mix by seed or
                // add seed ^ acc to it.
                if (mix << (acc & 0x1f) >= step) {
                    mix *= seed;
                } else {
                    mix += seed ^ acc;
                }
            } while (--rounds > 0);
            acc += (mix + step) * 221 ^ (seed + mix) * 971;
            // shiftA serves both as a rotation amount here and as an arithmetic shift when mix is
            // rebuilt below.
            int shiftA = folded & 0x1f;
            int rotated = Integer.rotateRight(acc, shiftA);
            int shiftB = acc & 0x1f;
            int combined = mix ^ (rotated ^ Integer.rotateRight(step, shiftB));
            state = ((seed | acc) ^ acc & 0x261) + acc * step + step;
            mix = combined >> shiftA ^ state >> shiftB;
        }
        // The upper word is shifted into the high 32 bits and state is masked to an unsigned
        // 32-bit value, so for state = -1 the low half is 0xffffffffL rather than -1L, which would
        // overwrite the upper bits.
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex tag from the
     * running mixer, in the input map's iteration order and with no cap on entries. Null keys and
     * values become the string "null" through String.valueOf, a null prefix acts as empty, a null
     * map gives an empty map, and entries that end up with the same key keep only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598654;
        int mix = bits ^ 0x1ee92ffe;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The unsigned shift fills with zeros, so the key hash sets how many high bits of mix
            // survive.
            int step = (mix >>> (h & 0x1f)) + (acc + state);
            Integer.reverseBytes(state);
            for (int i = 0; i < 4; i++) {
                // Simplifies to state = step - (step ^ h), so each of the four rounds rebuilds
                // state from step and the key hash.
                state += step - state - (step ^ h);
                step ^= (step + state) * 299 ^ ((state | state) ^ state & 0x345);
            }
            mix = step ^ ((step | step) ^ step & 0x9a) + ((step | state) ^ step & 0x14);
            acc = (mix | state) ^ mix & 0x39f;
            // toHexString prints the unsigned form with no leading zeros, 1 to 8 digits; -1 gives
            // "ffffffff" and 26 gives "1a".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) ^ acc ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds keys of the same shape as prefixKeys, prefix + key + hex tag, with values copied
     * through String.valueOf, but each tag comes from a single non-looping mix with other starting
     * constants. The same input therefore gives different keys from prefixKeys; null handling and
     * the later-entry-wins rule are the same.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598605;
        int mix = bits ^ 0x1ee92fcd;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = seed;
            int step = mix ^ ((mix | h) ^ mix & 0x287 ^ (state ^ current))
                    ^ (acc ^ h ^ (Integer.reverse(current) ^ state));
            int spread = step + ((acc + acc) * 65 ^ step << (state & 0x1f));
            int folded = spread ^ ((spread | state) ^ spread & 0x265) - Integer.rotateLeft(acc, h & 0x1f);
            // shift is taken from acc, which stays at seed in this method, so each entry rotates
            // by the same amount.
            int shift = acc & 0x1f;
            mix = folded + (Integer.rotateLeft(folded, shift) - (seed ^ acc));
            // state ^ 1 flips the lowest bit, and the rotated copy is added, so state changes with
            // every entry even for identical keys.
            state = Integer.rotateLeft(state, shift) + (state ^ 1);
            // Reads as (rotated state + mix) ^ acc before formatting.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 3) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns, walking each row from its last capped
     * column back to the first. Null rows are skipped and ragged rows use their own lengths; the
     * result packs a fold of state, mix and acc in the upper 32 bits and state in the lower 32.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598422;
        int mix = reversed ^ 0x1ee92f16;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // A row of length 20 gives cols 16, so the reads run from index 15 down to 0
                    // and indexes 16 to 19 are ignored.
                    int v = m[i][cols - 1 - j];
                    int rounds = 3;
                    // Three rounds XOR seed into mix an odd number of times, so mix leaves as mix
                    // ^ seed while acc gathers three reversed-state terms.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc += Integer.reverse(state) ^ mix;
                        mix ^= seed;
                        rounds = next;
                    }
                    mix ^= seed + acc;
                    int step = acc - (acc + state) * 11;
                    int spread = step + (mix * step - (state + v) * 853);
                    // t takes the low two bits of bitCount(state) ^ spread and picks one of four
                    // updates.
                    int t = 3 & (Integer.bitCount(state) ^ spread);
                    if (t != 0) {
                        if (t != 1) {
                            if (t != 2) {
                                spread -= mix >> (seed & 0x1f) ^ spread << (spread & 0x1f);
                            } else {
                                state -= v * spread ^ (Integer.bitCount(mix) ^ mix);
                            }
                        } else {
                            // spread ^ (spread ^ state) leaves state, so this branch sets spread
                            // to state.
                            spread ^= spread ^ state;
                        }
                    } else {
                        state = mix << (spread & 0x1f);
                    }
                    acc = spread - (mix ^ state ^ (spread ^ state));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 27) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces a scrambled copy of at most the first 32 bytes, one output byte per input byte.
     * salt is XORed into seed at the start, so the same data gives different bytes for different
     * salts, and each byte also depends on earlier bytes through the carried acc, state and mix; a
     * null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 518598921;
        int mix = bits ^ 0x1ee93109;
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A fresh three-slot array holds the terms for this byte, and the loop below adds them
            // into acc in slot order.
            int[] c = new int[3];
            byte b = in[i];
            // The byte is sign-extended to int but & 0x1f keeps only its low five bits, so -1 and
            // 31 rotate the same amount.
            int step = mix - Integer.rotateRight(mix, b & 0x1f);
            c[0] = acc >>> (acc & 0x1f);
            c[1] = (acc + step) * 85;
            c[2] = state * acc;
            for (int k = 0; k < 3; k++) {
                acc += (c[k] + state) * 559;
            }
            int spread = acc + ((Integer.reverseBytes(step) ^ step) - Integer.rotateLeft(state, step & 0x1f));
            // A negative byte is sign-extended before the OR; b = -1 makes (b | step) equal -1.
            mix = step + ((b | step) ^ step & 0x357);
            acc = spread + (mix - mix ^ spread << (spread & 0x1f));
            int rounds = 4;
            do {
                // Four rounds run with rounds 4, 3, 2, 1, and a rotated state below the current
                // round count updates state, otherwise mix.
                if (Integer.rotateLeft(state, acc & 0x1f) < rounds) {
                    state -= seed + mix - state * acc;
                } else {
                    mix ^= mix - state;
                }
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(state, 18) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix "0" to "1f", like countStrings but with its
     * own mixer. Up to 32 inputs are read, null elements act as the empty string with hash 0, and
     * keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] inputs) {
        int acc = seed;
        Integer.reverse(acc);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int mix = 518598508;
        for (int i = 0; i < n; i++) {
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            acc += mix;
            int step = (mix << (mix & 0x1f)) - ((seed | acc) ^ acc & 0x49);
            mix = Integer.rotateRight(acc, acc & 0x1f);
            // mix ^ mix is 0, so this reads step ^ -((seed + acc) × 29).
            int spread = step ^ (mix ^ mix) - (seed + acc) * 29;
            if (mix - spread > acc) {
                spread ^= Integer.rotateLeft(acc, spread & 0x1f) + seed * acc;
                acc -= Integer.lowestOneBit(spread) ^ spread;
            } else {
                mix = spread ^ acc;
            }
            for (int k = 0; k < 3; k++) {
                // The string hash h enters only in the first branch, which runs when seed ^ acc
                // equals spread; otherwise spread is rebuilt from acc, mix and the round number.
                if ((seed ^ acc) == spread) {
                    mix ^= ((mix | h) ^ mix & 0x217) + mix * spread;
                } else {
                    spread = (acc >>> (mix & 0x1f)) - (mix + k) * 379;
                }
            }
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((acc ^ Integer.rotateLeft(mix, 8) + (spread ^ spread - acc)) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through one short step per element. state is rebuilt from
     * step for each element rather than accumulated, and the result packs a fold of state, mix and
     * acc above state in the lower 32 bits.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598829;
        int mix = bits ^ 0x1ee930ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folds the high half onto the low half; 0x0000000100000002L gives 3.
            int folded = (int) (x ^ x >>> 32);
            int step = acc - mix * folded;
            // state becomes step with the lowest set bit of seed flipped, or step itself when seed
            // is 0.
            state = Integer.lowestOneBit(seed) ^ step;
            int shift = step & 0x1f;
            mix = (folded ^ step) - (step + step) * 117 ^ Integer.rotateLeft(step, shift);
            acc = step + (step >> shift ^ state - seed);
        }
        return (long) (Integer.rotateLeft(state, 4) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed through a byte swap, a multiply by seed and two XOR rounds;
     * there are no branches.
     */
    public int mixInt(int x) {
        int base = x ^ seed;
        int swapped = Integer.reverseBytes(base);
        int mask = swapped ^ 0x1ee92de2;
        int result = (base - ((Integer.reverse(518598114) ^ 0x1ee92de2) - swapped)) * seed ^ 0x3dd25bc4;
        for (int i = 0; i < 2; i++) {
            // Each of the two rounds XORs result with mask - result.
            result ^= mask - result;
        }
        // The final fold adds a rotated copy of result doubled plus a constant and XORs mask back
        // in.
        return result ^ Integer.rotateLeft(518598114 + (result + result), 8) ^ mask;
    }

    public int scrambleInt(int x) {
        int base = seed ^ x;
        Integer.reverseBytes(base);
        // Both products wrap, so large seeds or inputs simply fold around the int range.
        int step = (base + x) * 269 - (seed + 518598025) * 951;
        int mask = (0x1ee92d89 | step) ^ 0x1ee92c81;
        int rotated = Integer.rotateRight(base, x & 0x1f);
        int result;
        // The arithmetic shift keeps the sign, so a negative rotated value is never 29 or more and
        // takes the else branch.
        if (rotated >> (step & 0x1f) >= 29) {
            result = rotated ^ (step + step) * 885;
            step ^= Integer.reverseBytes(x) ^ mask ^ (result + mask) * 31;
        } else {
            result = rotated + ((Integer.reverse(mask) ^ mask) - (rotated << (mask & 0x1f)));
        }
        // Equals step × (1 - step) with wrapping.
        int square = step - step * step;
        // Reads as (rotated mask - square) ^ result.
        return Integer.rotateLeft(mask, 30) - square ^ result;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns in forward order, skipping null rows; the
     * result packs a fold of state, mix and acc above state in the lower 32 bits.
     */
    public long hashMatrixRows(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598782;
        int mix = reversed ^ 0x1ee9307e;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][j];
                int step = acc - v ^ state;
                // step - step is 0, so state is set to step.
                state = step - (step - step);
                // The product wraps, so the test depends on the wrapped sign and size of (v + mix)
                // × 913.
                if ((v + mix) * 913 > 13) {
                    Integer.reverseBytes(state);
                    mix ^= state - mix;
                }
                int doubled = state + state;
                mix ^= doubled * 921 ^ Integer.rotateRight(state, mix & 0x1f);
                int rounds = 4;
                do {
                    int spread = doubled * 855;
                    acc = spread - (((seed | spread) ^ spread & 0x1ff) - Integer.rotateRight(mix, spread & 0x1f));
                } while (--rounds > 0);
            }
        }
        // The lower half is masked so a negative state does not fill the upper 32 bits.
        return (long) (Integer.rotateLeft(state, 2) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7 in a LinkedHashMap, so buckets appear in the
     * order they first receive a value. Each list keeps input order and stores v ^ state, not v; a
     * null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] values) {
        int acc = seed;
        int state = 0x1ee93041 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 0x1f;
            int step = (acc >>> shift) + (seed + acc) * 75;
            // Shifting step left by the same amount used on acc is compared with 15; most values
            // differ, so the first block usually runs.
            if (step << shift != 15) {
                state += Integer.reverseBytes(acc) ^ step ^ (acc + acc) * 371;
                acc -= acc - seed;
            }
            int rounds = 4;
            int sum;
            do {
                sum = acc - acc + (seed + acc);
            } while (--rounds > 0);
            state ^= (acc | v) ^ acc & 0xc2;
            // Reads as rotateLeft(sum - (sum ^ v), 3) ^ acc ^ state, with the sign bit cleared so
            // % 8 gives 0..7.
            int bucket = (Integer.rotateLeft(sum - (sum ^ v), 3) ^ acc ^ state) & 0x7FFFFFFF;
            int idx = bucket % 8;
            List<Integer> list = map.get(idx);
            // A bucket's list is created and stored on its first value, the same effect as
            // computeIfAbsent.
            if (list == null) { list = new ArrayList<>(); map.put(idx, list); }
            list.add(v ^ state);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters, in order, over 9 slots; each character adds a weight of 1
     * to 4 to one slot, and a null text returns nine zeros.
     */
    public int[] hashCharSlots(String text) {
        int acc = seed;
        Integer.reverse(acc);
        char[] chars = text == null ? new char[0] : text.toCharArray();
        int jobs = Math.min(chars.length, 64);
        int[] slots = new int[9];
        int state = 518598892;
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            int current = seed;
            int step = state + (acc - state - (acc - current));
            int doubled = step + step;
            // The low two bits of doubled × 533 choose one of the updates below.
            int branch = doubled * 533 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step = acc - current;
                        } else {
                            acc ^= (Integer.lowestOneBit(doubled) ^ step) + Integer.rotateLeft(step, c & 0x1f);
                        }
                    } else {
                        step += Integer.reverse(c) ^ acc;
                    }
                } else {
                    acc -= ((doubled | current) ^ doubled & 0x35b) + (acc >> (acc & 0x1f));
                }
            } else {
                doubled ^= acc << (acc & 0x1f);
            }
            state = step - (doubled + acc) * 769;
            // Clearing the sign bit before % 9 keeps the slot in 0..8; (doubled & 3) + 1 is the
            // weight.
            slots[((Integer.rotateLeft(state, 4) + doubled ^ acc) & 0x7fffffff) % 9] += (doubled & 3) + 1;
        }
        return slots;
    }

    /**
     * Counts the first 64 characters into 7 counters, reading them from the last of them back to
     * the first. Each character adds 1 to 4 to one counter; a null text returns seven zeros.
     */
    public int[] charHashCounts(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 518598438;
        int mix = swapped ^ 0x1ee92f26;
        char[] chars = text == null ? new char[0] : text.toCharArray();
        int jobs = Math.min(chars.length, 64);
        int[] counts = new int[7];
        for (int i = 0; i < jobs; i++) {
            char c = chars[jobs - 1 - i];
            int step;
            // The byte-swapped mix XORed with mix is compared with acc to choose which formula
            // builds step.
            if ((Integer.reverseBytes(mix) ^ mix) != acc) {
                state -= mix ^ mix;
                step = mix + Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                // The character enters here only through its lowest set bit; for 'a' (97) that bit
                // is 1.
                step = mix ^ (Integer.lowestOneBit(c) ^ acc ^ (seed ^ mix));
            }
            int spread = ((state | acc) ^ state & 0x1ff) + (step + acc) * 399;
            mix = spread - (Integer.lowestOneBit(seed) ^ spread ^ Integer.rotateLeft(spread, state & 0x1f));
            // Reads as state - (state ^ acc) - 0, since state ^ state is 0.
            int folded = state - ((state ^ acc) + (state ^ state));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Simplifies to acc - (acc << (seed & 0x1f)) + (mix ^ next) for next = 3, 2, 1, 0.
                acc = acc - (folded - folded ^ acc << (seed & 0x1f)) + (mix ^ next);
                rounds = next;
            }
            acc += mix >> (mix & 0x1f) ^ (folded + acc) * 825;
            // The character enters state scaled by 205 along with mix.
            state = folded + ((Integer.bitCount(mix) ^ mix) + (c + mix) * 205);
            // Clearing the sign bit before % 7 keeps the index in 0..6; (mix & 3) + 1 is the
            // weight.
            counts[((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x7FFFFFFF) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long, walking the capped values from the last back to the
     * first, so reversing the input order changes the result. The packed long has a fold of state,
     * acc and mix in its upper 32 bits and state in its lower 32.
     */
    public long hashLongsReversed(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518597948;
        int mix = reversed ^ 0x1ee92d3c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // For a 40-element array n is 32 and the reads run from index 31 down to 0.
            long x = values[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            for (int k = 0; k < 2; k++) {
                // Two rounds each subtract (seed | state) ^ (state & 0x10c) from state.
                state -= (seed | state) ^ state & 0x10c;
            }
            // Reads as (mix + state) ^ folded, so the element enters acc here.
            acc = mix + state ^ folded;
            int diff = mix - acc;
            int step = state ^ (diff ^ diff) + (diff >>> (state & 0x1f));
            mix = diff ^ (step + step) * 717;
            state = step ^ (Integer.highestOneBit(seed) ^ step);
        }
        return (long) (Integer.rotateLeft(state, 11) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted, ascending by default or
     * descending when the flag is set. The array holds the mixed values, not the inputs, and has
     * length min(length, 32), 0 for a null array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 518598161;
        int mix = swapped ^ 0x1ee92e11;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = state + (Integer.rotateRight(state, acc & 0x1f) + (mix + acc) * 755);
            int stepOr = step | v;
            int accOr = acc | v;
            // stepOr and accOr carry v into this update and the branches below.
            mix -= (step & 0xc0 ^ stepOr) - (acc & 0x99 ^ accOr);
            // The low two bits of mix rotated by v choose one of four updates.
            int d = Integer.rotateLeft(mix, v & 0x1f) & 3;
            if (d != 0) {
                if (d == 1) {
                    mix -= ((mix | step) ^ mix & 0x175) + (acc & 0x84 ^ accOr);
                } else if (d == 2) {
                    mix ^= step & 0xa4 ^ stepOr;
                } else {
                    int change = acc - v ^ (step ^ acc);
                    acc ^= change;
                }
            } else {
                int change = Integer.lowestOneBit(mix) ^ step;
                acc ^= change;
            }
            state = step + ((Integer.reverse(seed) ^ step) - ((acc | mix) ^ acc & 0x153));
            // Each slot gets its mixed value before the sort reorders the whole array.
            out[i] = Integer.rotateLeft(state, 1) ^ acc ^ mix;
        }
        // selection sort; largest first when descending
        for (int i = 0; i < n; i++) {
            // Trace ascending on [3, 1, 2]: i = 0 finds 1 and swaps to [1, 3, 2], i = 1 finds 2
            // and swaps to [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best; for ints this
                // changes nothing visible.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 4 in a LinkedHashMap, in first-seen bucket order.
     * Lists keep input order and store v ^ mix rather than v; a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash5(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598896;
        int mix = bits ^ 0x1ee930f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step;
            // Unless the rotated state equals 10, step comes from mix and a self-shift of state.
            if (Integer.rotateLeft(state, acc & 0x1f) != 10) {
                step = mix + (state >> (state & 0x1f));
            } else {
                step = mix - (mix + 1) * 93;
            }
            mix = step + (acc - step);
            int sum = state + v;
            int current = seed;
            // Reads as state += sum ^ (acc << (seed & 0x1f)).
            state += sum ^ acc << (current & 0x1f);
            acc ^= (mix + v) * 537 + (current + state);
            int bucket = Integer.rotateLeft(state, 4) + mix ^ acc;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int idx = (bucket & 0x7FFFFFFF) % 5;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Groups up to 32 values into buckets 0 to 11 in a TreeMap, so buckets iterate in ascending
     * key order. The capped values are read from the last back to the first, so each list holds
     * its entries in reverse input order, stored as v ^ mix.
     */
    public Map<Integer, List<Integer>> groupBySortedBucket12(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598007;
        int mix = bits ^ 0x1ee92d77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        TreeMap<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds each grow acc by a shifted copy of itself when the shifted acc is
                // larger, otherwise rebuild mix from state.
                if (acc << (mix & 0x1f) > acc) {
                    acc += acc << (state & 0x1f);
                } else {
                    int shift = state & 0x1f;
                    mix = (state << shift) - Integer.rotateRight(mix, shift);
                }
                rounds = next;
            }
            int step = mix - Integer.rotateRight(acc, seed & 0x1f);
            int rotated = Integer.rotateLeft(step, v & 0x1f);
            int current = seed;
            int spread = rotated + (step - current);
            mix = spread >> (current & 0x1f) ^ spread;
            // acc with bits 0x2de cleared is compared with state to choose which word to update.
            if (((acc | acc) ^ acc & 0x2de) <= state) {
                state = (acc | v) ^ acc & 0x3cf;
            } else {
                acc ^= acc >>> (state & 0x1f);
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = (Integer.rotateLeft(state, 26) + mix ^ acc) & 0x7FFFFFFF;
            int idx = bucket % 12;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix "0" to "1f", using the string hash
     * throughout the mixer. Up to 32 inputs are read, null elements act as the empty string with
     * hash 0, and keys keep first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598152;
        int mix = bits ^ 0x1ee92e08;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            int step = (mix ^ Integer.lowestOneBit(mix)) - (seed + acc) * 797 ^ state;
            int sum = acc + h;
            // Equals sum × 120 with wrapping, since both products wrap the same way.
            mix = sum * 981 - sum * 861;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When the shifted acc is above 2, the string hash shifts acc into mix; otherwise
                // mix is rotated by step.
                if (acc << (seed & 0x1f) > 2) {
                    mix += (acc << (h & 0x1f)) + (step ^ h);
                } else {
                    mix ^= Integer.rotateRight(step, mix & 0x1f);
                }
                rounds = next;
            }
            state = (mix << (mix & 0x1f) ^ (h + step) * 541) + step;
            // Masking with 0x1F keeps the digest in 0..31 before formatting.
            int digest = (Integer.rotateLeft(state, 16) - mix ^ acc) & 0x1F;
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString(digest);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and sorts them, ascending or descending by the flag. The
     * output holds mixed values, not copies of the inputs, and its length is min(length, 32).
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1ee92daf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] b = new int[3];
            int v = values[i];
            int step = state ^ ((acc | v) ^ acc & 0x315);
            b[0] = (acc | 0x1ee92daf) ^ acc & 0xa;
            b[1] = Integer.rotateLeft(518598063, step & 0x1f);
            b[2] = Integer.reverseBytes(acc) ^ 0x1ee92daf;
            for (int k = 0; k < 3; k++) {
                step = (b[k] ^ acc) + (acc + acc) * 713;
            }
            state = step ^ (Integer.lowestOneBit(v) ^ 0x1ee92daf);
            // The low two bits of the product choose among three updates: 1 adjusts acc, 0 and any
            // other value subtract from state.
            int d = 518598063 * acc & 3;
            if (d != 0) {
                if (d == 1) {
                    acc += acc - 518598063 ^ Integer.rotateRight(state, 15);
                } else {
                    int change = Integer.lowestOneBit(v) ^ 0x1ee92daf;
                    state -= change;
                }
            } else {
                int change = state >>> (state & 0x1f) ^ (acc ^ 0x1ee92daf);
                state -= change;
            }
            // Reads as (acc + (acc << (v & 0x1f))) ^ ((state + state) × 723), so v sets the shift.
            acc = acc + (acc << (v & 0x1f)) ^ (state + state) * 723;
            out[i] = Integer.rotateLeft(518598063, 30) ^ acc ^ state;
        }
        // selection sort; largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 3 in a LinkedHashMap, reading the capped values
     * from the last back to the first. Lists store v ^ state rather than v; a null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupReversed4(int[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x1ee92d43;
        int n = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int rounds = 2;
            int current;
            do {
                // state ^ state is 0, so each of the two rounds adds a rotation of a constant by
                // seed's low five bits.
                acc += (state ^ state) + Integer.rotateLeft(518597955, seed & 0x1f);
                current = seed;
                state -= state * current - (518597955 >>> (current & 0x1f));
            } while (--rounds > 0);
            int step = acc - (Integer.reverseBytes(current) ^ state) + (0x1ee92d43 ^ state ^ (518597955 + v) * 151);
            acc = step - (0x1ee92d02 ^ step - 518597955);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = (Integer.rotateLeft(518597955, 30) + state ^ acc) & 0x7FFFFFFF;
            int idx = bucket % 4;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ state);
        }
        return map;
    }

    /**
     * Scrambles the first 64 characters into a printable string of the same length, each output
     * character in the range space (32) to underscore (95). Each output character depends on the
     * input character and, through state and mix, on all earlier ones; a null input gives "".
     */
    public String scrambleString(String input) {
        int swapped = Integer.reverseBytes(seed);
        int state = 518598797;
        int mix = swapped ^ 0x1ee9308d;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        int jobs = Math.min(chars.length, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            int t = Integer.rotateLeft(state, mix & 0x1f) - state * mix;
            for (int k = 0; k < 3; k++) {
                // Sets state to 2 × state - c on each of three rounds, pulling the character in
                // three times.
                state += state - c;
                t = t - seed + ((mix | state) ^ mix & 0x170);
            }
            state -= (Integer.reverse(state) ^ mix) + mix * t;
            mix = Integer.rotateRight(state, state & 0x1f);
            int k = (Integer.rotateLeft(state, 23) ^ t ^ mix) & 0x3F;
            // k is in 0..63, so k + 32 lands in 32..95.
            sb.append((char) (k + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into chunks in their original order; a chunk closes after any
     * character whose score has bit 2 clear, and a remainder becomes the last chunk. Joining the
     * chunks gives the capped prefix; null or empty input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 518598213;
        int mix = bits ^ 0x1ee92e45;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        int jobs = Math.min(chars.length, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            for (int k = 0; k < 3; k++) {
                acc = mix + mix;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // The wrapped product equals acc only for rare acc and seed values, so mix is
                // usually the word updated.
                if ((acc + current) * 209 == acc) {
                    state = (state + current) * 429;
                } else {
                    mix ^= state * acc + (mix + acc) * 113;
                }
                rounds = next;
            }
            acc += state * state;
            state = mix - (state - ((acc << (seed & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f)))
                    ^ (Integer.reverseBytes(mix) ^ mix);
            cur.append(c);
            int score = Integer.rotateLeft(state, 25) ^ acc ^ mix;
            // Only bit 2 of the score decides the cut, so cuts come roughly at every other
            // character on average.
            if ((score & 0x4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix "0" to "1f". Up to 32 inputs are read, null
     * elements act as the empty string, and keys keep first-seen order.
     */
    public Map<String, Integer> countPlainStrings(String[] inputs) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int mix = 518598907;
        for (int i = 0; i < n; i++) {
            String s = inputs[i];
            if (s != null) {
                s.hashCode();
            }
            int rounds = 2;
            do {
                // Two rounds subtract (seed | acc) ^ (acc & 0xb6) from mix.
                mix -= (seed | acc) ^ acc & 0xb6;
                Integer.highestOneBit(mix);
            } while (--rounds > 0);
            mix -= (mix ^ acc) - (mix ^ mix);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                // For k = 0, 1, 2 the byte-swapped k is 0, 0x01000000 and 0x02000000, so the test
                // compares rotated against acc with one of those bits flipped.
                if ((Integer.reverseBytes(k) ^ rotated) == acc) {
                    int current = seed;
                    mix -= mix * current - (Integer.lowestOneBit(current) ^ mix);
                } else {
                    rotated -= Integer.rotateLeft(rotated, mix & 0x1f);
                }
            }
            // Masking with 0x1F keeps the digest in 0..31.
            int digest = (rotated ^ (Integer.rotateLeft(mix, 29) ^ acc)) & 0x1F;
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString(digest);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Walks up to 32 values and returns the index of the last one whose computed digest equals
     * target, or -1 when none matches or the array is null or empty. target also seeds acc, so the
     * digests themselves depend on target.
     */
    public int indexOfMixed(int[] values, int target) {
        int acc = seed ^ target;
        int state = 0x1ee93050 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = state * state ^ (acc ^ v);
            for (int k = 0; k < 4; k++) {
                // The four rounds recompute acc from step, seed and v.
                acc = Integer.rotateLeft(step, seed & 0x1f) - (Integer.reverseBytes(v) ^ step) ^ step;
            }
            int rounds = 3;
            do {
                int sum = step + v;
                state = sum ^ step >>> (sum & 0x1f);
            } while (--rounds > 0);
            int spread = step - (((seed | state) ^ state & 0x338) + (Integer.reverseBytes(acc) ^ state));
            acc ^= Integer.reverseBytes(state) ^ acc ^ (acc + acc) * 323;
            int digest = Integer.rotateLeft(spread, 20) - state ^ acc;
            // Later matches overwrite best, so the last matching index wins.
            if (digest == target) best = i;
        }
        return best;
    }

    /**
     * Produces a scrambled copy of at most the first 32 bytes, with salt XORed into seed at the
     * start. Each output byte depends on its input byte and on earlier bytes through acc, state
     * and mix; a null array gives an empty one.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 518598304;
        int mix = reversed ^ 0x1ee92ea0;
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // The byte is sign-extended first; b = -128 becomes the int 0xFFFFFF80, whose lowest
            // set bit is 128 and whose bit count is 25.
            mix -= (Integer.lowestOneBit(b) ^ mix) - (Integer.bitCount(b) ^ mix);
            int rounds = 3;
            // Three rounds each XOR acc with state × mix and subtract that product and mix + state
            // from state.
            do {
                int product = state * mix;
                acc ^= product;
                state -= product + (mix + state);
            } while (--rounds > 0);
            int step = (state ^ ((state | state) ^ state & 0x25c))
                    - (Integer.rotateLeft(acc, b & 0x1f) ^ ((mix | mix) ^ mix & 0x34d));
            state = step + (b * step - (Integer.reverse(seed) ^ acc));
            // The cast keeps the low 8 bits of (rotated state + mix) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(state, 12) + mix ^ acc);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into one int, reading them from the last back to the first,
     * with salt XORed into seed so the same text hashes differently per salt; a null input hashes
     * as empty.
     */
    public int hashStringSeeded(String input, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 518598781;
        int mix = swapped ^ 0x1ee9307d;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        int jobs = Math.min(chars.length, 64);
        for (int i = 0; i < jobs; i++) {
            char c = chars[jobs - 1 - i];
            int current = seed;
            int step = acc - current + (acc ^ Integer.reverseBytes(current));
            int spread = mix - c ^ state - ((acc + acc) * 855 ^ mix - state);
            state = (Integer.rotateRight(step, spread & 0x1f) ^ (spread ^ step)) + spread;
            // acc is reset from seed and state for every character rather than accumulated.
            acc = seed * state;
            // The low two bits of the rotated acc pick which of four updates runs for this
            // character.
            int d = Integer.rotateLeft(acc, state & 0x1f) & 3;
            if (d == 0) mix = (c ^ acc) + Integer.rotateLeft(mix, mix & 0x1f);
            else if (d == 1) mix = seed + state;
            else if (d == 2) acc -= ((mix | mix) ^ mix & 0x37b) - (state - mix);
            else mix += mix >>> (acc & 0x1f);
        }
        return Integer.rotateLeft(state, 4) ^ acc ^ mix;
    }

    /**
     * Cuts the first 64 characters into chunks in their original order and returns them as an
     * array. A chunk closes after a character whose score has bits 0 and 2 both clear, and a
     * remainder becomes the last chunk; null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598839;
        int mix = reversed ^ 0x1ee930b7;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        int jobs = Math.min(chars.length, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix is 0, so the first branch runs while next is positive (the first
                // round) and the second branch runs when next is 0.
                if ((mix ^ mix) < next) {
                    state -= seed * state ^ (state ^ mix);
                } else {
                    acc -= seed + state;
                }
                rounds = next;
            }
            // Sets acc to 3 × acc plus (state | mix) ^ (state & 0xf3).
            acc += acc + acc + ((state | mix) ^ state & 0xf3);
            int step = state ^ (mix ^ acc) - (Integer.lowestOneBit(state) ^ state);
            int current = seed;
            int spread = mix - (acc + current) * 541;
            mix = spread ^ (Integer.rotateRight(acc, current & 0x1f) ^ spread - seed);
            state = step ^ (mix + mix) * 651;
            cur.append(c);
            int score = Integer.rotateLeft(state, 17) + mix ^ acc;
            if ((score & 0x5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the chunk list to a String array of the same length and order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to longs and returns running sums: each element builds one packed 64-bit
     * word and out[i] is the sum of the words for elements 0 to i. With words w0 and w1 the result
     * is {w0, w0 + w1}; sums wrap on overflow and a null array gives an empty one.
     */
    public long[] mixToLongs(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 518597951;
        int mix = reversed ^ 0x1ee92d3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key - key is 0, so step is state ^ (rotated mix - 0).
            int step = state ^ Integer.rotateRight(mix, seed & 0x1f) - (key - key);
            int spread = key ^ (Integer.reverseBytes(seed) ^ mix) + (key ^ v);
            for (int k = 0; k < 2; k++) {
                // Two rounds either grow step or rebuild mix, depending on whether step + spread
                // falls below the round number.
                if (step + spread < k) {
                    step += step ^ spread ^ spread * step;
                } else {
                    mix = (mix + mix) * 939 ^ step + k;
                }
            }
            // key becomes the running per-element word, replacing seed after the first element.
            key = spread ^ step * spread + (spread & 0x375 ^ (spread | v));
            for (int k = 0; k < 2; k++) {
                mix += key >> (key & 0x1f);
            }
            state = step ^ ((step | key) ^ step & 0x15f) - (Integer.reverseBytes(seed) ^ step);
            mix -= Integer.rotateRight(mix, key & 0x1f) ^ v * mix;
            // The packed word has the fold in its upper half and state, masked unsigned, in its
            // lower half before being added to the running sum.
            acc += (long) (Integer.rotateLeft(state, 27) - mix ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int in two rounds. Unlike mixInts, x also enters step and
     * the updates, so swapping x and y can change the result.
     */
    public int mixPairInts(int x, int y) {
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0x1ee92fd6;
        int step = (base ^ swapped) - (swapped - (0x1ee92fd6 ^ 518598614 - base));
        // base - (base - seed) equals seed under wrapping arithmetic, so current starts as seed.
        int current = base - (base - seed);
        int spread = step - (step + x) * 559;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The return sits inside the loop and runs once rounds reaches 0, after exactly
                // two passes.
                return current ^ Integer.rotateLeft(spread, 20) - ((current + swapped) * 303 ^ swapped);
            }
            if (Integer.rotateLeft(current, spread & 0x1f) > spread) {
                swapped += ((swapped | x) ^ swapped & 0x157) - (current + swapped) * 251;
            } else {
                // next is 1 on the first pass and 0 on the second, so current becomes spread
                // shifted by 1 or 0.
                current = spread << (next & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Returns the last loop position whose computed digest equals target, or -1 when none matches
     * or the array is null or empty. The digest chain starts from seed ^ target, so target shapes
     * the digests as well as being compared with them.
     */
    public int findIndex(int[] values, int target) {
        int acc = seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int state = 518597992;
        int mix = swapped ^ 0x1ee92d68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix ^= Integer.reverseBytes(seed);
            acc = (acc + acc) * 99;
            state = state + (seed + state - (Integer.lowestOneBit(acc) ^ acc)) ^ Integer.bitCount(seed);
            int rounds = 3;
            do {
                state -= (state | mix) ^ state & 0x234;
                // acc is multiplied by rounds, 3 then 2 then 1, across the three rounds.
                acc = acc * rounds - (state - state);
            } while (--rounds > 0);
            int idx = Integer.rotateLeft(state, 16) ^ acc ^ mix;
            if (idx == target) best = i;
        }
        return best;
    }

    /**
     * Builds a 5-bucket histogram over the first 64 positions of text; each position adds 1 to 4
     * to one bucket, and a null text returns five zeros.
     */
    public int[] stringHistogram5(String text) {
        int reversed = Integer.reverse(seed);
        int state = 518598695;
        int mix = reversed ^ 0x1ee93027;
        if (text == null) {
            text = "";
        }
        int jobs = Math.min(text.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < jobs; i++) {
            text.charAt(i);
            // zero is always 0.
            int zero = mix ^ mix;
            mix += (state + mix) * 43;
            state ^= ((mix | mix) ^ mix & 0x1c6) + (Integer.lowestOneBit(zero) ^ state);
            int step = zero - (zero + zero ^ ((seed | mix) ^ mix & 0x2e2));
            for (int k = 0; k < 2; k++) {
                int spread = state - ((mix + step) * 299 - (mix + mix));
                state = spread + (spread >>> (k & 0x1f));
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4; (mix & 3) + 1 is the
            // weight.
            hist[((step ^ Integer.rotateLeft(state, 21) + mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales up to 32 doubles, each by a factor from 1 to 128 divided by |state| + 1, where both
     * numbers come from the mixer and the value's low bit pattern. Factor and divisor are
     * positive, so signs are kept, 0 stays 0 and NaN stays NaN; a null array gives an empty one.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 0x1ee92df1 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0, whose bits are
            // 0x3FF0000000000000, gives lo = 0.
            int lo = (int) Double.doubleToLongBits(v);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int step = state ^ rotated - seed + (rotated << (rotated & 0x1f));
            int shift = acc & 0x1f;
            state = (rotated + step) * 679 + Integer.rotateRight(step, shift);
            int spread = (lo + state) * 745 - seed * acc;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += acc >> shift;
                // Three rounds add a shifted acc to state and fold spread with its own unsigned
                // shift by the new state.
                spread ^= spread >>> (state & 0x1f);
                rounds = next;
            }
            for (int k = 0; k < 4; k++) {
                int current = seed;
                // state + current equals state only when seed is 0, which picks the first formula.
                if (state + current == state) {
                    spread = spread & 0x306 ^ (current | spread) ^ ((state | state) ^ state & 0xba);
                } else {
                    spread = (Integer.reverse(current) ^ spread) - (spread - spread);
                }
            }
            // Example: a masked fold of 5 gives factor 6.0, state = -3 gives divisor 4.0, and v =
            // 2.0 becomes 3.0.
            out[i] = v * (((Integer.rotateLeft(spread, 6) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and sorts them, ascending or descending by the flag; the
     * output holds mixed values, not the inputs, with length min(length, 32).
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598076;
        int mix = reversed ^ 0x1ee92dbc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = acc - Integer.rotateLeft(acc, seed & 0x1f);
            mix ^= step + v;
            int sum = state + v;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 2, 1, 0; the test is false for 0 and true for 1 and 2 unless sum +
                // next wraps, as with sum = Integer.MAX_VALUE.
                if (sum + next > sum) {
                    mix = seed + step;
                } else {
                    step ^= step * next - (Integer.bitCount(next) ^ step);
                }
                rounds = next;
            }
            acc = step + ((step | step) ^ step & 0x2f4);
            int spread = (seed + mix) * 907;
            state = sum + (Integer.rotateLeft(acc, v & 0x1f) ^ spread);
            for (int k = 0; k < 3; k++) {
                // Three rounds rebuild state from shifted mix and state, then subtract a
                // byte-swapped mix term from mix.
                state = (mix >> (mix & 0x1f)) - (state >>> (seed & 0x1f));
                mix -= Integer.reverseBytes(mix) ^ acc ^ (seed + state) * 301;
            }
            // Reads as (rotated state - mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 14) - mix ^ acc;
        }
        // selection sort; largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 15 in a LinkedHashMap, reading the capped values
     * from the last back to the first. Lists store v ^ mix rather than v; a null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598547;
        int mix = reversed ^ 0x1ee92f93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(mix - Integer.rotateLeft(acc, mix & 0x1f), seed & 0x1f);
            int shift = state & 0x1f;
            mix = acc >> shift;
            // The unsigned shift by the same amount keeps state from going negative through this
            // step alone when state is positive.
            state -= state >>> shift;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds update state unless state ^ mix equals acc, in which case acc grows
                // instead.
                if ((state ^ mix) != acc) {
                    state ^= (state + acc) * 149;
                } else {
                    acc += (state >> (mix & 0x1f)) + (acc + acc);
                }
                rounds = next;
            }
            int idx = (Integer.rotateLeft(state, 19) + mix ^ acc) & 0x7FFFFFFF;
            // The sign bit was cleared above, so % 16 gives 0..15.
            idx = idx % 16;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Copies a map into a new LinkedHashMap keyed prefix + key + hex digest, with each value
     * copied through String.valueOf, in the input map's iteration order. Null keys and values
     * become "null", a null prefix acts as empty, a null map gives an empty map, and equal keys
     * keep the later value.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 518598505;
        int mix = swapped ^ 0x1ee92f69;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix = mix - (state - h + (mix - h)) ^ (Integer.lowestOneBit(seed) ^ acc);
            state -= seed * acc;
            int step = acc + ((state | state) ^ state & 0x13c);
            // The key hash enters acc here and in mix above, so both words carry it into the
            // digest.
            acc = step + ((h | step) ^ step & 0x342);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc + mix >= state) {
                    int s = mix & 0x1f;
                    // When acc + mix is at least state, mix loses both an arithmetic shift and a
                    // rotation of acc by the same amount.
                    mix -= (acc >> s) + Integer.rotateLeft(acc, s);
                } else {
                    state -= acc ^ acc;
                }
                rounds = next;
            }
            int digest = Integer.rotateLeft(state, 20) + mix ^ acc;
            // The digest prints as 1 to 8 unsigned hex digits.
            String key = prefix + k + Integer.toHexString(digest);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer's mixCounter, then scrambles that result with seed. A fresh
     * HashMixer is built on each call, so nothing is shared between calls through it.
     */
    public int mixWithHelper(int x) {
        int helped = new HashMixer().mixCounter(x);
        int base = seed ^ helped;
        int bits = Integer.bitCount(base);
        int state = 518598649;
        int mask = bits ^ 0x1ee92ff9;
        // XORing mask twice cancels it, so masked equals helped.
        int masked = helped ^ mask ^ mask;
        // The branch either reshapes base or replaces state, and both feed the two rounds below.
        if ((Integer.reverseBytes(518598649) ^ masked) <= 518598649) {
            int step = base + (0x1ee92ff9 ^ base);
            base = step ^ (step + step) * 981;
        } else {
            state = 518598649 - (Integer.rotateRight(518598649, 25) ^ (518598649 + base) * 473);
        }
        for (int i = 0; i < 2; i++) {
            base ^= ((masked | state) ^ masked & 0x12b) + (masked + state) * 201;
        }
        int folded = base ^ state + state;
        // Reads as folded ^ (rotateLeft(folded × state ^ state, 20) - masked).
        return folded ^ Integer.rotateLeft(folded * state ^ state, 20) - masked;
    }

    /**
     * Scrambles one int with seed in two rounds that either grow mask by a constant or rotate
     * base, then one final fold.
     */
    public int mixSingle(int x) {
        int base = seed ^ x;
        int mask = Integer.bitCount(base) ^ 0x1ee92e61;
        for (int i = 0; i < 2; i++) {
            // mask ^ 0x1ee92e61 gives back the bit count of base on the first round, so this
            // compares a count from 0 to 32 with base.
            if ((mask ^ 0x1ee92e61) <= base) { mask += 821625025; }
            else { base = Integer.rotateLeft(base, mask & 0x1f); }
        }
        int step = base - (seed + mask) * 753;
        // x is subtracted once more here, so the raw input also reaches the result outside base.
        int spread = (step ^ (518598241 + step ^ (Integer.reverseBytes(step) ^ 0x1ee92e61))) - x
                - (((mask | mask) ^ mask & 0x245) + (seed ^ mask));
        return Integer.rotateLeft(518598241, 12) - mask ^ spread;
    }

    /**
     * Scrambles one int with seed using reversal, rotation and one branch, then two rounds that
     * fold result with state.
     */
    public int mixValue(int x) {
        int t = seed ^ x;
        int reversed = Integer.reverse(t);
        int state = 518597983;
        int mask = reversed ^ 0x1ee92d5f;
        int current = seed;
        int step = mask - (mask ^ current);
        int spread = t + Integer.rotateRight(t, current & 0x1f);
        int folded = step ^ Integer.rotateRight(spread, step & 0x1f);
        // The reversed fold is compared with a fixed value to choose whether state or folded is
        // updated.
        if ((Integer.reverse(folded) ^ 0x1ee92d5f) >= 518597983) {
            state = spread - folded ^ folded + x - (spread >>> (folded & 0x1f));
        } else {
            folded += (spread | folded) ^ spread & 0x29a ^ 518597983 >> (seed & 0x1f);
        }
        int result = folded - (x ^ folded ^ Integer.rotateRight(folded, spread & 0x1f));
        for (int i = 0; i < 2; i++) {
            int scaled = (seed + state) * 667;
            // Each round reverses result and mixes in state and (seed + state) × 667.
            result = Integer.reverse(result) ^ state ^ scaled;
            state ^= state >> (i & 0x1f);
        }
        return Integer.rotateLeft(state, 9) + result ^ spread;
    }

    /**
     * Scrambles one int with seed, with one optional adjustment to step and three rounds that mix
     * folded and result.
     */
    public int mixTwice(int x) {
        int t = seed ^ x;
        int mask = Integer.reverse(t) ^ 0x1ee92f7d;
        int step = 518598525 - ((mask >> (mask & 0x1f)) + ((t | x) ^ t & 0x16d));
        // The shift uses the low five bits of x, so x decides both the shift and whether the
        // adjustment runs.
        if (step << (x & 0x1f) >= mask) {
            int spread = mask + (x + t ^ ((seed | step) ^ step & 0xc8));
            step -= (spread | t) ^ spread & 0x109;
        }
        int current = seed;
        int folded = step - current ^ step;
        int result = t ^ (folded + current) * 925;
        int rotated = Integer.rotateRight(result, current & 0x1f);
        for (int i = 0; i < 3; i++) {
            folded ^= Integer.rotateLeft(result, rotated & 0x1f) + (seed ^ result);
            // result - result is 0, so each round XORs result with rotated ^ i for i = 0, 1, 2.
            result ^= (rotated ^ i) + (result - result);
        }
        return result ^ Integer.rotateLeft(folded, 4) - rotated;
    }

    /**
     * Builds 15 weight buckets from the first 64 characters in order; each character adds 1 to 4
     * to one bucket, and a null text returns fifteen zeros.
     */
    public int[] charWeightsSeeded(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 518598449;
        int mix = reversed ^ 0x1ee92f31;
        char[] chars = text == null ? new char[0] : text.toCharArray();
        int jobs = Math.min(chars.length, 64);
        int[] weights = new int[15];
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            int either = state | acc;
            for (int k = 0; k < 3; k++) {
                // Three rounds rebuild mix from state, the previous mix and the fixed state | acc.
                mix = state - mix + (state & 0x6e ^ either);
            }
            acc += Integer.bitCount(state) ^ mix;
            // The character's low five bits set how far acc is shifted into state.
            state += acc << (c & 0x1f);
            // The low two bits of mix × c pick one of the updates below.
            int k = mix * c & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            state += (c + state) * 197;
                        } else {
                            mix += acc + mix ^ Integer.rotateRight(mix, seed & 0x1f);
                        }
                    } else {
                        state -= state >>> (state & 0x1f);
                    }
                } else {
                    acc -= c ^ acc;
                }
            } else {
                state ^= Integer.rotateRight(state, seed & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f);
            }
            mix -= Integer.rotateRight(mix, acc & 0x1f) ^ state >> (mix & 0x1f);
            // Clearing the sign bit before % 15 keeps the index in 0..14; (mix & 3) + 1 is the
            // weight.
            weights[((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
        }
        return weights;
    }

    /**
     * Scrambles the first 64 characters into a printable string of the same length, each output
     * character from space (32) to underscore (95); a null input gives "".
     */
    public String scrambleText(String input) {
        int acc = seed;
        int state = 0x1ee92e98 ^ Integer.reverseBytes(acc);
        char[] chars = input == null ? new char[0] : input.toCharArray();
        int jobs = Math.min(chars.length, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jobs; i++) {
            char c = chars[i];
            int current = seed;
            int t = (state - current ^ acc - state) + (acc << (state & 0x1f));
            // The left side is (state | 1) ^ (state & 0x3ab), which differs from state for most
            // values, so state usually takes the update.
            if (((state | 1) ^ state & 0x3ab) != state) {
                state += ((t | c) ^ t & 0x1ae) + current * t;
            } else {
                t ^= acc + t;
            }
            int sum = c + t;
            for (int k = 0; k < 4; k++) {
                // Four rounds each XOR acc with state - seed - (state >> (state & 0x1f)), which
                // depend on state only.
                acc ^= state - seed - (state >> (state & 0x1f));
            }
            // The fold is masked to 0..63 and shifted by 32 below into the printable range.
            int k = (Integer.rotateLeft(t + (sum ^ acc - t), 9) + state ^ acc) & 0x3F;
            sb.append((char) (k + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into buckets 0 to 6 in a LinkedHashMap, reading the capped values
     * from the last back to the first. Lists store k ^ state rather than k; a null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupBySeven(int[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x1ee92e22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int k = values[n - 1 - i];
            state = state ^ acc ^ ((state | state) ^ state & 0x10e);
            for (int l = 0; l < 2; l++) {
                // Two rounds compare acc with a reversed constant to choose whether state takes
                // the value or acc takes a constant term.
                if ((Integer.reverse(518598178) ^ acc) == 518598178) {
                    state ^= Integer.rotateRight(518598178, k & 0x1f) ^ (state ^ k);
                } else {
                    acc += 518598178 - state ^ Integer.rotateLeft(518598178, seed & 0x1f);
                }
            }
            int step = (acc >>> (state & 0x1f)) + (acc ^ seed);
            int spread = step + (Integer.rotateRight(state, k & 0x1f) + (Integer.highestOneBit(k) ^ step));
            acc = (seed + spread ^ state + spread) + spread;
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int digest = ((Integer.rotateLeft(518598178, 8) ^ acc ^ state) & 0x7FFFFFFF) % 7;
            map.computeIfAbsent(digest, x -> new ArrayList<>()).add(k ^ state);
        }
        return map;
    }
}
