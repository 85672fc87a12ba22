/*
 * Deterministic integer mixing that turns strings, int and long arrays, matrices, string maps and
 * single ints into derived values: token splits, per-element hashes, running or XOR-accumulated
 * longs, hash buckets, sorted hash arrays, prefixed map keys and printable codes. Each method
 * starts from the public seed field plus its own local constants and keeps all running state in
 * locals. No method writes seed or stamp, so calls are independent and can be made in any order,
 * though reassigning seed changes every later result. Inputs are capped (strings at 64 chars,
 * arrays at 32 elements, matrices at 16x16, counts at 64), and null inputs behave as empty.
 * hashInt is the one method that calls another class of the program, MixHasher3.
 */
package app.hash34;

import app.hash73.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hasher: funções de hash e embaralhamento de bits, sem IO.
 * Cada método tem suas próprias constantes e parte do campo seed.
 */
public final class Hasher {

    /**
     * Every method reads this both as its starting state and inside its mixing steps, so assigning
     * a new value changes every output of this instance.
     */
    public int seed = 270879;
    public final long stamp;

    public Hasher() {
        stamp = 727561907L;
    }

    // --- 1) Tokenização com regra de hash ---
    public List<String> splitTokens(String s) {
        // state starts at seed and acc at the byte-reversed seed XOR a constant, so for a given
        // seed the same string always splits the same way.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int key1m = 727562561;
        int acc = reversed ^ 0x2B5DB941;
        // A null string is treated as empty and yields an empty list; only the first 64 chars are
        // examined, and chars past that are dropped rather than added to the last token.
        if (s == null) s = "";
        int useLen = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < useLen; i++) {
            char ch = s.charAt(i);
            // The char enters the mix only through this product; int multiplication wraps modulo
            // 2^32, so large products never throw.
            int mul = key1m * ch;
            for (int pass = 0; pass < 4; pass++) {
                // Operator precedence makes the shift run first, so each pass adds
                // highestOneBit(acc) ^ state ^ (acc >>> (mul & 0x1f)) to state; mul then absorbs
                // the new state, so the four passes compound.
                state += Integer.highestOneBit(acc) ^ state ^ acc >>> (mul & 0x1f);
                mul -= state;
            }
            int shift = acc & 0x1f;
            // Because & binds tighter than ^, the bracket is ((state | acc) ^ (state & 0x140)) ^
            // rotateLeft(acc, shift), with the shift taken from acc's low five bits.
            int mixed = state - ((state | acc) ^ state & 0x140 ^ Integer.rotateLeft(acc, shift));
            state = mixed - Integer.rotateRight(mixed, shift);
            // + binds tighter than ^, so acc becomes (acc + mul) ^ (acc ^ state).
            acc = acc + mul ^ (acc ^ state);
            key1m = mul ^ (state + acc) * 113;
            buf.append(ch);
            // A token closes after the current char when bits 0 and 2 of the mixed value are both
            // zero; since the char is appended before the test, no token is empty and the tokens
            // joined in order give back the examined prefix, e.g. cuts after 'a' in "abc" give
            // ["a", "bc"].
            if (((Integer.rotateLeft(key1m, 2) ^ state ^ acc) & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Chars after the last cut form the final token; an empty input adds nothing here, so the
        // list stays empty.
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens;
    }

    // --- 2) splitWords: tokenização por char, corte quando o bit 0 do hash zera ---
    public String[] splitWords(String s) {
        int state = seed;
        // Unlike splitTokens, acc starts from the bit count of seed instead of its reversed form.
        int bits = Integer.bitCount(state);
        int k = 727562437;
        int acc = bits ^ 0x2b5db8c5;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            for (int pass = 0; pass < 4; pass++) {
                if ((k + acc) * 167 > acc) {
                    // The k terms cancel under XOR, so this adds ch ^ highestOneBit(k) to k; e.g.
                    // k = 12 and ch = 'A' (65) add 65 ^ 8 = 73.
                    k += k ^ ch ^ (Integer.highestOneBit(k) ^ k);
                } else {
                    state ^= (k >> (acc & 0x1f)) - (acc - k);
                }
            }
            // Subtraction binds tighter than ^, so the last term is rotateRight(acc, seed & 0x1f)
            // ^ (k - seed).
            int h = state ^ (Integer.rotateRight(acc, seed & 0x1f) ^ k - seed);
            int t;
            if (h <= acc) {
                t = k ^ acc + ch + (acc ^ Integer.highestOneBit(ch));
            } else {
                t = (Integer.bitCount(acc) ^ k) - Integer.rotateRight(acc, k & 0x1f);
            }
            acc = (h >> (t & 0x1f) ^ t - h) + (seed * t - (Integer.bitCount(t) ^ h));
            k = (seed | h) ^ h & 0x31e;
            // (acc | acc) ^ (acc & 0x186) equals acc with the 0x186 bits cleared, since x ^ (x &
            // m) is x & ~m.
            state = h + (((acc | acc) ^ acc & 0x186) - (k + h) * 347);

            sb.append(ch);
            // Only bit 0 decides a cut here, unlike the two-bit mask in splitTokens and
            // splitChunks.
            if (((Integer.rotateLeft(k, 15) + acc ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // --- 3) splitSegments: tokenização com outro hash, corte pelo bit 0 ---
    public String[] splitSegments(String s) {
        // The hash starts from the bit-reversed seed, so this split differs from the other
        // splitters for the same seed.
        int reversed = Integer.reverse(seed);
        int key = 727562270;
        int hash = reversed ^ 0x2b5db81e;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mix = (key + ch) * 135 + ((key | hash) ^ key & 0x85);
            // The low two bits of seed * key pick a path: 0 adds a masked key to key, 1 rotates
            // key and adds the rotated mix, 2 or 3 doubles mix.
            int gate = seed * key & 3;
            if (gate != 0) {
                if (gate != 1) {
                    // key ^ key is zero, so this sets mix to mix + mix; e.g. 5 becomes 10.
                    mix = mix + mix ^ (key ^ key);
                } else {
                    key = Integer.rotateRight(key, key & 0x1f);
                    key += Integer.rotateLeft(mix, ch & 0x1f);
                }
            } else {
                // (key | key) ^ (key & 0x2e7) is key with the 0x2e7 bits cleared, and that value
                // is added to key.
                key += (key | key) ^ key & 0x2e7;
            }

            int t;
            // hash * hash wraps and may be negative, so this is a signed comparison of the wrapped
            // square against mix.
            if (hash * hash < mix) {
                t = (hash | key) ^ hash & 0x385;
                key = Integer.rotateLeft(hash, key & 0x1f) ^ (seed ^ hash);
            } else {
                t = mix ^ Integer.rotateRight(mix, key & 0x1f) - (seed ^ key);
            }
            // t - t is zero, so check is hash + t * key.
            int check = hash + (t * key + (t - t));
            hash = check ^ (check + check) * 177;

            buf.append(ch);
            // A segment closes after the current char when bit 0 of the combined value is zero;
            // null and empty input give an empty array.
            if (((Integer.rotateLeft(key, 8) ^ t ^ hash) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // --- 4) chunking diferente, corte quando (hash & 5) zera ---
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 727562555;
        int acc = reversed ^ 0x2B5DB93B;
        if (s == null) s = "";
        int use = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < use; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(key);
            for (int j = 0; j < 3; j++) {
                // key and state do not change inside this loop, so acc loses the same amount three
                // times, i.e. three times the bracketed value, modulo 2^32.
                acc -= key * state - ((key | state) ^ key & 0x32a);
            }
            // state is replaced by 2 * key, so the previous state does not carry into this step.
            state = key + key;
            int sub = key + (key - acc - (Integer.lowestOneBit(ch) ^ key));
            // Signed comparison; whichever branch runs decides whether ch also enters acc.
            if ((Integer.highestOneBit(state) ^ acc) >= acc) {
                key = sub ^ (state + sub ^ state * ch);
                // acc doubles and gains ch, e.g. acc 10 and ch 'a' (97) give 117.
                acc += acc + ch;
            } else {
                key = sub - sub * acc;
            }
            sb.append(ch);
            // Same two-bit rule as splitTokens: a chunk closes when bits 0 and 2 of the mixed
            // value are both zero.
            if (((Integer.rotateLeft(key, 24) - acc ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // --- 5) mixagem int[] com rotações ---
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prime = 727562745;
        int acc = reversed ^ 0x2B5DB9F9;
        // A null array gives an empty result; otherwise the output has min(length, 32) entries and
        // later inputs are ignored.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int shift = prime & 0x1f;
            acc += Integer.rotateLeft(prime, shift);
            int h = state - (Integer.reverse(seed) ^ acc);
            // Shifts bind tighter than ^, so b is (prime >>> shift) ^ (prime * h).
            int b = prime >>> shift ^ prime * h;
            if ((acc + seed) * 45 < b) {
                state = (seed + acc) * 579;
            } else {
                state = h ^ h * acc;
            }
            // v enters here and prime carries into the next step, so changing values[i] changes
            // out[i] and every later output.
            prime = b * b + (v + state);
            out[i] = Integer.rotateLeft(prime, 23) + acc ^ state;
        }
        return out;
    }

    // --- 6) lista de longs derivada de n ---
    public List<Long> expandLongs(int n) {
        // k mixes n with seed and stays fixed for the whole loop, so n sets both how many entries
        // appear and their values.
        int k = seed ^ n;
        int reversed = Integer.reverse(k);
        int mix = 727562180;
        int tmp = reversed ^ 0x2B5DB7C4;
        List<Long> res = new ArrayList<Long>();
        // Negative n gives an empty list and n above 64 gives 64 entries.
        int used = Math.min(64, Math.max(0, n));
        for (int i = 0; i < used; i++) {
            mix ^= tmp - tmp - Integer.rotateRight(tmp, tmp & 0x1f);
            int[] parts = new int[3];
            // tmp & 0xb ^ (tmp | tmp) is tmp with its 0xb bits cleared.
            int t = tmp & 0xb ^ (tmp | tmp);
            tmp = t - (seed * t ^ (t ^ k));
            // parts[0] is k with the 0xb3 bits cleared; it is the same on every iteration because
            // k does not change.
            parts[0] = (k | k) ^ k & 0xb3;
            parts[1] = tmp - k;
            parts[2] = tmp + k;
            for (int j = 0; j < 3; j++) {
                mix = tmp >> (k & 0x1f) ^ (parts[j] ^ tmp);
            }
            // Packs two ints into a long: (rotateLeft(mix, 12) - tmp) ^ k fills the high 32 bits,
            // and mix masked to 32 unsigned bits fills the low half so its sign does not spread
            // into the high half.
            res.add((long) (Integer.rotateLeft(mix, 12) - tmp ^ k) << 32 ^ mix & 0xffffffffL);
        }
        return res;
    }

    // --- 7) embaralha int[] ---
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int base = 727562481;
        int acc = reversed ^ 0x2B5DB8F1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int k;
            // state is never reassigned in this method, so it equals seed for every element; this
            // test therefore picks the same branch each time, and the chain between elements runs
            // through base and acc.
            if ((Integer.reverse(state) ^ state) != 23) {
                k = acc - (state >> (base & 0x1f));
            } else {
                k = acc ^ (Integer.highestOneBit(acc) ^ state) + (state + 1);
            }
            // h0 is (state | v) ^ (state & 0x1b1), so v's bits outside the positions set in state
            // reach h through h0 as well as through its bit count.
            int h0 = (state | v) ^ state & 0x1b1;
            int h = base - (Integer.bitCount(v) ^ state ^ h0);
            for (int round = 2; round >= 0; round--) {
                h -= (state ^ k) + ((seed | k) ^ k & 0x228);
                k ^= Integer.rotateLeft(k, round & 0x1f);
            }
            base = h + k;
            acc = Integer.rotateRight(state, base & 0x1f) ^ (state + state) * 909;
            // base and acc from this element feed the next one, so each output depends on every
            // earlier input.
            out[i] = Integer.rotateLeft(base, 5) ^ state ^ acc;
        }
        return out;
    }

    // --- 8) hash único de string + int, percorre a string de trás para frente ---
    public int hashString(String s, int hbias) {
        // hbias lets one string produce different hashes; an empty or null string skips the loop,
        // so the result depends only on hbias and seed.
        int out = hbias ^ seed;
        int lb = Integer.bitCount(out) ^ 0x2B5DB81B;
        if (s == null) s = "";
        int use = Math.min(s.length(), 64);
        for (int i = 0; i < use; i++) {
            // Walks the first 64 chars from last to first; for "abc" the order is 'c', 'b', 'a'.
            char ch = s.charAt(use - 1 - i);
            int[] pair = {seed + 727562267, out ^ out};
            for (int j = 0; j < 2; j++) {
                int item = pair[j];
            }
            int s0 = (Integer.highestOneBit(out) ^ 0x2B5DB81B) + (ch + out) * 579;
            int s1 = out - ((0x2B5DB81B | out) ^ 0x19 ^ 727562267 - out);
            out = s0 - s1 + (Integer.reverseBytes(s0) ^ s1);
            // lb is recomputed from scratch on each char, so only the value from the last char
            // visited, the first char of the string, reaches the result.
            lb = s0 * out - (0x2B5DB81B ^ out) + s0;
        }
        // - binds tighter than ^, so the result is (rotateLeft(constant, 17) - lb) ^ out.
        return Integer.rotateLeft(727562267, 17) - lb ^ out;
    }

    // --- 9) hashes acumulados (xor) de cada elemento ---
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int key = 727562294;
        int acc = reversed ^ 0x2B5DB836;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outLong = new long[n];
        long acumHash = 0L;
        for (int idx = 0; idx < n; idx++) {
            final int v = values[idx];
            int k = state + ((key + seed) * 859 + (key - seed));
            // The test uses the wrapped signed product k * acc; when it fails, k -= k + k sets k
            // to -k, e.g. 5 becomes -5.
            k -= k * acc <= k ? ((k | v) ^ k & 0x19c) - (seed + acc) : k + k;
            for (int round = 3; round > 0; round--) {
                // A negative key stays negative after XOR with a small round, so it always takes
                // the shift branch; non-negative keys can go either way, e.g. key 1 and round 3
                // give 2, which is below 3.
                if ((key ^ round) >= round) {
                    acc = Integer.rotateRight(acc, key & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    key <<= round & 0x1f;
                }
            }
            int rot = Integer.rotateRight(k, k & 0x1f);
            acc += Integer.lowestOneBit(acc) ^ key ^ acc * key;
            state = rot - key - (rot - rot);
            // Each element's packed long is XORed into the running value, so out[i] ^ out[i - 1]
            // recovers element i's own contribution.
            acumHash ^= (long) (Integer.rotateLeft(key, 3) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
            outLong[idx] = acumHash;
        }
        return outLong;
    }

    // --- 10) valor único de uma matriz (até 16x16) ---
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 727562220;
        int mix = reversed ^ 0x2B5DB7EC;
        // A null matrix or a null row contributes nothing; ragged rows work because each row uses
        // its own length, capped at 16.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = m[ri];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                int v = m[ri][ci];
                // rot mixes state, acc and state squared, all with wrapping arithmetic.
                int rot = state + acc + state * state;
                state = Integer.rotateRight(state, rot & 0x1f) ^ rot ^ ((acc | rot) ^ acc & 0x67);
                for (int j = 0; j < 3; j++) {
                    // On the first pass j is 0 and rot ^ 0 equals rot, so that pass always takes
                    // the rotate branch.
                    if ((rot ^ j) >= rot) {
                        rot ^= Integer.rotateRight(rot, acc & 0x1f);
                    } else {
                        state = (state >> (state & 0x1f)) + (rot + acc) * 151;
                    }
                }
                // Signed compare: with a nonzero shift this holds exactly when state is zero or
                // negative, because the unsigned shift of a negative value is non-negative; with
                // shift 0 it always holds.
                if (state >>> (seed & 0x1f) >= state) {
                    mix = rot ^ (Integer.reverse(seed) ^ rot) - (rot + rot) * 983;
                    acc -= state * acc + ((acc | v) ^ acc & 0xcc);
                } else {
                    mix = rot - Integer.rotateLeft(state, acc & 0x1f);
                }
                acc -= (v | mix) ^ mix & 0xb7 ^ (Integer.lowestOneBit(seed) ^ state);
            }
        }
        // Same packing: the high half from rotateLeft(acc, 14) + mix XOR state, the low half is
        // acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // --- 11) bucketização em 16 baldes, percorre o array de trás para frente ---
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Bucket keys lie in 0..15; buckets that receive no value are absent from the map.
        int mods = 16;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 727562141;
        int base = reversed ^ 0x2B5DB79D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The first 32 elements are read from last to first, so within a bucket values appear
            // in reverse input order.
            int v = values[n - 1 - i];
            Integer.bitCount(k);
            for (int p = 0; p < 2; p++) {
                // state cancels out, so each pass sets state to base + ((seed | base) ^ (base &
                // 0x269)); base is unchanged inside the loop, so both passes give the same value.
                state += base - state + ((seed | base) ^ base & 0x269);
            }
            int f0 = base ^ (state + base) * 343;
            int mixed = f0 - (((state | f0) ^ state & 0x2bd) - k * seed);
            if ((seed + k) * 871 > 29) {
                mixed -= mixed - v ^ Integer.rotateLeft(state, mixed & 0x1f);
                k ^= state + state;
            } else {
                state -= mixed - mixed;
            }
            base = mixed + ((k >>> (v & 0x1f)) + (state >> (seed & 0x1f)));
            k = ((base | v) ^ base & 0x34f) + (state + base);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative;
            // e.g. -1 masks to 2147483647, which gives bucket 15.
            int idx = ((Integer.rotateLeft(k, 6) - base ^ state) & 0x7fffffff) % mods;
            // Buckets are created on first use, and the LinkedHashMap keeps keys in the order
            // their buckets were first filled.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // The bucket stores v ^ base rather than v itself, with base as computed for this
            // element.
            bucket.add(v ^ base);
        }
        return out;
    }

    // --- 12) agrupamento em 4 baldes, percorre o array de trás para frente ---
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        // Four buckets, keys 0..3, filled the same way as bucketByHash but with different mixing.
        int mods = 4;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 727561936;
        int base = reversed ^ 0x2B5DB6D0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[n - 1 - i];
            parts[0] = k >>> (base & 0x1f);
            parts[1] = state ^ v;
            parts[2] = (state | v) ^ state & 0x1f;
            for (int h = 0; h < 3; h++) {
                int part = parts[h];
                k -= state - part - (part ^ k);
            }
            // lowestOneBit(v) is 0 for v = 0 and otherwise the lowest set bit, e.g. 12 gives 4.
            state ^= Integer.lowestOneBit(v) ^ base;
            int b = base + (base >>> (seed & 0x1f) ^ (state ^ base));
            // Subtraction binds tighter than ^, so this is b ^ ((b << (b & 0x1f)) -
            // (reverseBytes(v) ^ b)), then plus state >>> (v & 0x1f).
            base = (b ^ (b << (b & 0x1f)) - (Integer.reverseBytes(v) ^ b)) + (state >>> (v & 0x1f));
            // The sign bit is cleared before % 4, so the index is always 0..3.
            int idx = ((Integer.rotateLeft(k, 31) + base ^ state) & 0x7fffffff) % mods;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ base);
        }
        return out;
    }

    // --- 13) prefixKeys: nova chave = prefixo + chave + hash em hex ---
    public Map<String, String> prefixKeys(Map<String, String> m, String pref) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int base = 727562258;
        int kx = bits ^ 0x2B5DB812;
        Map<String, String> outMap = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (m == null) return outMap;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key hashes and appears as
            // that text.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            state = (state | kx) ^ kx & 0x3c3;
            // The key's hashCode enters only here; base carries from entry to entry, so the same
            // key gets a different suffix at a different position in the map's iteration order.
            base = (base ^ ((h + base) * 717 ^ (base + seed) * 735) ^ (state + kx) * 865)
                    + (kx - seed ^ state >>> (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Signed comparison of the bit-reversed state XOR state against state picks how kx
                // shrinks in each round.
                if ((Integer.reverse(state) ^ state) < state) {
                    kx -= state + seed + (seed + kx) * 181;
                } else {
                    kx -= Integer.rotateRight(state, kx & 0x1f);
                }
            }
            // The suffix is unsigned lowercase hex of 1 to 8 digits without leading zeros; if two
            // entries produce the same new key, put keeps the first position and the later value.
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(base, 19) - kx ^ state);
            outMap.put(nk, String.valueOf(en.getValue()));
        }
        return outMap;
    }

    // --- 14) prefixKeysHashed: como prefixKeys, com outro hash ---
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String pref) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 727562507;
        int base = reversed ^ 0x2B5DB90B;
        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (m == null) return outMap;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // base and key feed each other across three rounds, using the state left by the
            // previous entry.
            for (int round = 0; round < 3; round++) {
                base -= key + state;
                key += (base + state) * 105 ^ key * state;
            }
            // base2 is base ^ ((base | state) ^ (base & 0x307)).
            int base2 = base ^ ((base | state) ^ base & 0x307);
            // The key's hashCode enters here through h, together with key rotated by seed's low
            // five bits.
            state = (state + Integer.rotateLeft(key, seed & 0x1f)) * key + (h + base2) * 111;
            base = base2 + (Integer.lowestOneBit(state) ^ state);
            Integer.reverse(base);
            for (int j = 0; j < 2; j++) {
                // base and seed do not change in this loop, so key loses the same amount twice.
                key -= Integer.rotateLeft(base, seed & 0x1f) + (base >> (seed & 0x1f));
            }
            // Same key layout as prefixKeys: prefix, original key, then unsigned hex of the mixed
            // value.
            String fk = pref + k + Integer.toHexString(Integer.rotateLeft(key, 24) ^ state ^ base);
            outMap.put(fk, String.valueOf(en.getValue()));
        }
        return outMap;
    }

    // --- 15) deriveLongs: lista de longs derivada de n ---
    public List<Long> deriveLongs(int n) {
        // mix starts from seed ^ n, so n sets both the length of the list and its contents.
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int k1 = 727562443;
        int base = reversed ^ 0x2B5DB8CB;
        List<Long> res = new ArrayList<Long>();
        // Negative n gives an empty list, and values above 64 are capped at 64.
        int use = Math.min(64, Math.max(0, n));
        for (int i = 0; i < use; i++) {
            // Within the first bracket mix loses its 0x343 bits, and base - base is zero, so this
            // adds that masked mix and subtracts base - seed.
            mix = mix + ((mix | mix) ^ mix & 0x343) - (base - seed - (base - base));
            // - binds tighter than &, so sw is (base - mix) & 3 and selects one of four updates.
            int sw = base - mix & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        base = Integer.rotateRight(k1, seed & 0x1f) - ((base | mix) ^ mix & 0x128);
                    } else {
                        mix = base << (k1 & 0x1f);
                    }
                } else {
                    k1 = k1 * k1 ^ mix << (base & 0x1f);
                }
            } else {
                base += Integer.rotateRight(k1, seed & 0x1f);
            }
            k1 = (k1 ^ mix >> (base & 0x1f)) + (mix << (seed & 0x1f));
            // Packs (rotateLeft(k1, 28) ^ mix ^ base) into the high half and k1 as unsigned into
            // the low half.
            res.add((long) (Integer.rotateLeft(k1, 28) ^ mix ^ base) << 32 ^ k1 & 0xffffffffL);
        }
        return res;
    }

    // --- 16) hashes ordenados por selection sort (descending = maior primeiro) ---
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562404;
        int base = bits ^ 0x2B5DB8A4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state ^ state is zero, so s2 is base >> (key & 0x1f), an arithmetic shift.
            int s2 = state ^ state ^ base >> (key & 0x1f);
            key -= Integer.reverseBytes(key) ^ s2;
            state = s2 ^ key * base - (base << (key & 0x1f));
            // The low two bits of highestOneBit(key) ^ state choose one of four updates to base or
            // key.
            int sw = (Integer.highestOneBit(key) ^ state) & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        base -= ((key | seed) ^ key & 0x2a6) + (Integer.reverse(seed) ^ base);
                    } else {
                        base ^= Integer.rotateLeft(state, seed & 0x1f) + (state >> (seed & 0x1f));
                    }
                } else {
                    key = (key & 0x284 ^ (key | base)) + ((seed | base) ^ base & 0xbd);
                }
            } else {
                base = base ^ key ^ (Integer.lowestOneBit(key) ^ state);
            }
            int t = base - Integer.rotateRight(base, base & 0x1f);
            base = t - (Integer.highestOneBit(seed) ^ key ^ t + key);
            for (int round = 3; round >= 0; round--) {
                // key - key is zero, and v appears only here as a shift amount, so only its low
                // five bits count; arrays whose elements agree modulo 32, such as 1 and 33, yield
                // the same outputs.
                state += (base >> (v & 0x1f)) + (key - key);
                // key - (key - round + R) leaves round - R, so key becomes round minus base
                // rotated by base's low five bits.
                key -= key - round + Integer.rotateRight(base, base & 0x1f);
            }
            out[i] = Integer.rotateLeft(key, 10) + base ^ state;
        }
        // Selection sort on the hashes, not on the inputs, so after sorting out[i] no longer lines
        // up with values[i].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest extreme value as best; a swap with itself
                // is harmless when best equals i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // --- 17) hashes ordenados por insertion sort (descending = maior primeiro) ---
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562492;
        int base = bits ^ 0x2B5DB8FC;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x ^ (r ^ x) equals r, so state becomes its own bit reversal.
            state ^= Integer.reverse(state) ^ state;
            int s1 = key ^ (seed + key) * 871 - (state - base);
            int s2 = s1 - (s1 + s1) * 431;
            int s3 = base - ((Integer.bitCount(state) ^ base) - (base + s2) * 699);
            // state ^ state is zero, and + binds tighter than ^, so key becomes s2 ^ (2 * s2).
            key = s2 ^ s2 + s2 + (state ^ state);
            // v enters here, with (v | s3) ^ (s3 & 0x267) added to s3.
            base = s3 + ((v | s3) ^ s3 & 0x267);
            out[i] = Integer.rotateLeft(key, 22) ^ state ^ base;
        }
        // Standard insertion sort on the computed hashes; equal hashes keep their relative order.
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    // --- 18) generateLongs: lista de longs derivada de n ---
    public List<Long> generateLongs(int n) {
        int mul = 727562697;
        int tmp = seed ^ n;
        // acc starts from the bit count of seed ^ n, so different n with the same bit count share
        // that start.
        int acc = Integer.bitCount(tmp) ^ 0x2B5DB9C9;
        List<Long> res = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int inv = tmp + (mul * i - mul * tmp);
            int hh = inv - acc & 3;
            if (hh != 0) {
                // Nested ternary: hh 1 adds acc rotated by i, hh 2 adds inv rotated by acc, hh 3
                // adds seed * mul.
                acc += hh != 1 ? hh != 2 ? seed * mul : Integer.rotateLeft(inv, acc & 0x1f)
                        : Integer.rotateLeft(acc, i & 0x1f);
            } else {
                inv -= Integer.highestOneBit(seed) ^ acc;
            }
            int mixed = inv ^ (seed * inv ^ 0x8de1fd1);
            for (int round = 0; round < 3; round++) {
                // The right side reads only mul, mixed and seed, so acc's previous value is
                // discarded.
                acc = mul >> (mixed & 0x1f) ^ ((seed | mixed) ^ mixed & 0x229);
            }
            tmp = (mixed ^ Integer.reverse(seed)) + (mul - i);
            // High half from (rotateLeft(mul, 3) - acc) ^ tmp, low half is mul as unsigned.
            res.add((long) (Integer.rotateLeft(mul, 3) - acc ^ tmp) << 32 ^ mul & 0xffffffffL);
        }
        return res;
    }

    // --- 19) hashes encadeados (subtração acumulada) de cada elemento ---
    public long[] chainHashes(int[] values) {
        int k1 = 727562236;
        int state = seed;
        int s = Integer.bitCount(state) ^ 0x2B5DB7FC;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int m = 0; m < 4; m++) {
                // state is rebuilt from v, k1, s and seed only, so its previous value does not
                // carry into this element.
                state = (k1 * v ^ (s ^ v)) + (seed * k1 ^ (s ^ seed));
            }
            int t = s - ((s + state) * 909 ^ k1 - seed);
            s = t - (Integer.reverse(k1) ^ t);
            state *= s;
            // Each packed value is subtracted from the running total, so out[i - 1] - out[i]
            // recovers element i's contribution.
            acc -= (long) (Integer.rotateLeft(k1, 11) - s ^ state) << 32 ^ k1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // --- 20) hash de matriz, linhas percorridas de trás para frente ---
    public long hashMatrixRows(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int key = 727562266;
        int base = reversed ^ 0x2B5DB81A;
        int rowCount = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                // Columns are read right to left, and only the low five bits of each value are
                // used, so values differing by a multiple of 32 hash alike.
                int vv = mat[r][colCount - 1 - c] & 0x1f;
                // state - (R + (key + state)) simplifies to -R - key, with R the key rotated right
                // by vv.
                state -= Integer.rotateRight(key, vv) + (key + state);
                int t2 = key + Integer.rotateRight(state, vv);
                for (int i = 0; i < 3; i++) {
                    base = (base + state) * 559 ^ seed * state;
                }
                state = state - ((state | state) ^ state & 0x2f5 ^ ((seed | state) ^ state & 0x1d2))
                        ^ (Integer.highestOneBit(t2) ^ base ^ seed + t2);
                // - binds tighter than ^, and state - state is zero, so key becomes t2 ^ -(t2 ^
                // seed).
                key = t2 ^ state - state - (t2 ^ seed);
                base += key - state + (seed ^ state);
            }
        }
        // Same packing pattern: high half from rotateLeft(key, 5) + base XOR state, low half key
        // as unsigned.
        return (long) (Integer.rotateLeft(key, 5) + base ^ state) << 32 ^ key & 0xffffffffL;
    }

    // --- 21) spreadLongs: lista de longs derivada de n, contagem regressiva ---
    public List<Long> spreadLongs(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int key = 727562335;
        int acc = bits ^ 0x2b5db85f;
        List<Long> res = new ArrayList<Long>();
        int use = Math.min(64, Math.max(0, n));
        for (int i = 0; i < use; i++) {
            // back counts down from use - 1 to 0, e.g. 2, 1, 0 for n = 3.
            int back = use - 1 - i;
            mix += key + acc;
            int t = key ^ acc - back;
            for (int round = 2; round > 0; round--) {
                // True when mix is negative, or when mix + round overflows past Integer.MAX_VALUE
                // and wraps negative.
                if (mix + round < round) {
                    acc -= Integer.rotateLeft(mix, seed & 0x1f) - mix * back;
                } else {
                    t = Integer.reverseBytes(t) ^ mix;
                }
            }
            // acc - (acc - back) leaves back, so acc equals back from here on in this iteration.
            acc -= acc - back;
            // acc - acc is zero, so u is t - (back + mix).
            int u = t + (acc - acc - (back + mix));
            // u - (u + acc) is -acc, which here is -back.
            key = u - (u + acc);
            res.add((long) (Integer.rotateLeft(key, 2) + acc ^ mix) << 32 ^ key & 0xffffffffL);
        }
        return res;
    }

    // --- 22) foldInts: um int por elemento de entrada ---
    public int[] foldInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562550;
        int acc = bits ^ 0x2b5db936;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state is never reassigned in this method, so it equals seed and shift is seed's low
            // five bits for every element.
            int shift = state & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int j = 0; j < 2; j++) {
                // Each pass feeds the new acc back in, so the two passes compound.
                acc = (acc + key) * 967 ^ state * state;
            }
            key ^= acc;
            int t = acc + (key >>> shift);
            // t - (t + key) is -key, so acc becomes the negated key.
            acc = t - (t + key);
            out[i] = Integer.rotateLeft(key, 14) - acc ^ state;
        }
        return out;
    }

    // --- 23) hash de um int, passando antes pelo MixHasher3 ---
    public int hashInt(int value) {
        // A fresh MixHasher3 is created on every call, and its result is combined with seed.
        int mixed = new MixHasher3().mixSingle(value);
        int acc = seed ^ mixed;
        int bits = Integer.bitCount(acc) ^ 0x2b5dba59;
        int t = (acc + mixed) * 29;
        int h = bits << (bits & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f) ^ t;
        for (int round = 1; round >= 0; round--) {
            h = bits - 727562841;
            bits ^= bits * round;
        }
        int r = (seed ^ h) + (Integer.reverseBytes(h) ^ bits);
        // sw is the low two bits of (h | r) ^ (h & 0x2a2); 0 and 1 have their own updates, and 2
        // and 3 share one.
        int sw = ((h | r) ^ h & 0x2a2) & 3;
        if (sw != 0) {
            if (sw != 1) {
                r ^= h * h ^ bits >> (bits & 0x1f);
            } else {
                bits = r + r + seed * h;
            }
        } else {
            r -= r * bits;
        }
        // + binds tighter than ^, so the result is h ^ (rotateLeft(r, 12) + bits).
        return h ^ Integer.rotateLeft(r, 12) + bits;
    }

    // --- 24) último índice cujo hash é igual a target, ou -1 ---
    public int findLastMatch(int[] values, int target) {
        int acc = seed ^ target;
        Integer.bitCount(acc);
        // A null array, or no match among the first 32 elements, returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int key = 727562869;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc * acc ^ (key + key) * 347;
            key -= (acc >>> (key & 0x1f)) + (t << (acc & 0x1f));
            // acc becomes key with the 0x2a7 bits cleared.
            acc = (key | key) ^ key & 0x2a7;
            key = Integer.rotateRight(key, v & 0x1f) ^ (acc + v) * 631;
            // found is overwritten on every match, so the last matching index wins; key and acc
            // carry between elements, so equal values at different positions can give different
            // hashes.
            if ((Integer.rotateLeft(key, 8) + (t + (t + key) * 435) ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    // --- 25) mistura de um int ---
    public int mixInt(int value) {
        int acc = seed ^ value;
        int h = (Integer.reverseBytes(acc) ^ 0x2b5db815) - 727562261;
        int k = 0x2b5db815 ^ ((h | 0x2b5db815) ^ h & 0x33b);
        for (int round = 3; round >= 0; round--) {
            // Integer.reverse(0) is 0, so round 0 compares acc with itself and always takes the
            // else branch.
            if ((Integer.reverse(round) ^ acc) > acc) {
                // h ^ h is zero, so this subtracts k - value from h.
                h -= k - value ^ (h ^ h);
            } else {
                int d = h - seed;
                // lowestOneBit(round) over rounds 3, 2, 1, 0 gives 1, 2, 1, 0.
                acc = (acc ^ Integer.lowestOneBit(round)) + d;
            }
        }
        // + binds tighter than ^, so t is h ^ (h + k).
        int t = h ^ h + k;
        int m = (seed + k) * 959;
        int r = t + (Integer.rotateLeft(t, value & 0x1f) ^ m);
        return Integer.rotateLeft(k, 14) + r ^ acc;
    }

    // --- 26) codifica a string de trás para frente em chars imprimíveis (32..95) ---
    public String encodeReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 727562768;
        int acc = reversed ^ 0x2b5dba10;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 chars from last to first, producing exactly one output char per
            // char read.
            char ch = s.charAt(limit - 1 - i);
            int or = acc | ch;
            int h = key - ((acc & 0x308 ^ or) - (or ^ acc & 0x2ad));
            // Compares (acc | h) ^ (acc & 0xb0) with acc to decide whether acc and state both
            // change or only h.
            if (((acc | h) ^ acc & 0xb0) == acc) {
                acc ^= (h + state) * 697;
                state += h ^ ch;
            } else {
                h ^= Integer.rotateRight(acc, ch & 0x1f);
            }
            state -= acc ^ h;
            for (int j = 0; j < 2; j++) {
                // 345 is odd, so multiplying by it is a bijection on int and each test holds for
                // exactly one state value; for j = 0 that value is 0.
                if ((state + j) * 345 == j) {
                    // state += h - state sets state to h.
                    state += h - state;
                } else {
                    acc -= ((state | acc) ^ state & 0x1a5) + Integer.rotateRight(h, h & 0x1f);
                }
            }
            key = h - state - (ch + state);
            // The low six bits plus 32 give a char in 32..95, so 0 maps to a space and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(key, 12) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // --- 27) um char imprimível (32..95) por posição da string ---
    public String encodeChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562759;
        int acc = bits ^ 0x2b5dba07;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = state - (Integer.rotateLeft(state, state & 0x1f) + (seed ^ state));
            for (int j = 0; j < 2; j++) {
                // Signed comparison of bitCount(seed) ^ acc against t picks whether key or acc
                // changes on each pass.
                if ((Integer.bitCount(seed) ^ acc) >= t) {
                    key -= Integer.reverse(seed) ^ t;
                } else {
                    acc += Integer.bitCount(seed) ^ key ^ Integer.rotateRight(key, seed & 0x1f);
                }
            }
            key = (acc >>> (t & 0x1f)) - (key + key) * 55;
            state = t + ((seed + key) * 339 - (acc ^ key));
            // Same 32..95 mapping as encodeReversed, one char per input position.
            sb.append((char) (((Integer.rotateLeft(key, 19) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // --- 28) combina dois ints ---
    public int combine(int first, int second) {
        // first and second appear only here, so the result depends on first ^ second: swapping the
        // arguments, or any pair with the same XOR such as (1, 2) and (3, 0), gives the same
        // value.
        int h = first ^ second ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x2b5db956;
        // - binds tighter than ^, so k is the constant XOR (t - h).
        int k = 0x2b5db956 ^ t - h;
        int u = t - (h + k + ((h | k) ^ h & 0x82));
        int w = u ^ ((h | u) ^ h & 0x1f1) - ((seed | k) ^ k & 0x27e);
        int rot = Integer.rotateLeft(w, w & 0x1f);
        int m = k ^ rot + (w ^ seed);
        int r = h - ((m >> (seed & 0x1f)) - (seed + m));
        for (int j = 0; j < 2; j++) {
            w += r - m ^ Integer.rotateLeft(m, r & 0x1f);
        }
        return r ^ Integer.rotateLeft(m, 29) ^ w;
    }

    // --- 29) hashes ordenados por insertion sort (descending = maior primeiro) ---
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 727562621;
        int acc = reversed ^ 0x2b5db97d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // key - key is zero, so t equals key + values[i] * state.
            int t = key - (key - key - values[i] * state);
            key = t - t * acc;
            acc += state - key;
            state ^= Integer.lowestOneBit(seed) ^ acc;
            for (int round = 0; round < 4; round++) {
                int d = acc - ((key ^ acc) + (key + key));
                // d + state * d is d * (1 + state), with wrapping.
                acc = d + state * d;
            }
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                // acc - ((key ^ acc) - 2 * acc) leaves 3 * acc - (key ^ acc).
                acc -= (key ^ acc) - (acc + acc);
            }
            out[i] = Integer.rotateLeft(key, 30) - acc ^ state;
        }
        // Insertion sort on the hashes; descending places the largest first.
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    // --- 30) conta ocorrências de (string aparada + sufixo hex do hash) ---
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562896;
        int acc = bits ^ 0x2b5dba90;
        // A null array gives an empty map; only the first 32 items count.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h;
            // A null item hashes as 0 and its name becomes empty, so its tag is just the hex
            // suffix.
            if (item == null) {
                h = 0;
            } else {
                h = item.hashCode();
            }
            int t = acc + ((state + acc) * 613 ^ key * acc);
            int u = (t + h) * 965;
            int w;
            // key ^ key is zero, so this branch runs exactly when the item's hashCode is positive.
            if ((key ^ key) < h) {
                key += ((seed | u) ^ u & 0x382) - (u ^ u);
                // u - u is zero, so w is -(key >> (u & 0x1f)).
                w = u - u - (key >> (u & 0x1f));
            } else {
                w = key >>> (u & 0x1f);
            }
            int p = t - (key + t) * 891;
            int shift = w & 0x1f;
            acc = p + ((key >> shift) - (p >>> shift));
            for (int j = 0; j < 2; j++) {
                w += Integer.rotateRight(key, seed & 0x1f);
                acc -= Integer.bitCount(w) ^ acc;
            }
            state = (Integer.highestOneBit(w) ^ key) - ((acc | key) ^ acc & 0x11c) ^ w;
            String name = items[i];
            // The suffix is the mixed value masked to 0..31 in lowercase hex, one or two digits
            // such as "1a" for 26; the same trimmed text can get different suffixes at different
            // positions.
            String tag = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 20) ^ state ^ acc) & 0x1f);
            // LinkedHashMap keeps tags in order of first appearance.
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A tag seen for the first time gets 1; each repeat adds 1 to its stored count.
            counts.put(tag, next);
        }
        return counts;
    }

    // --- 31) mdc (Euclides) de dois valores derivados, misturado ao hash ---
    public long gcdHash(int first, int second) {
        int h = first ^ second ^ seed;
        int bits = Integer.bitCount(h) ^ 0x2b5db93d;
        int twice = bits + bits;
        int t = h * bits ^ 727562557 - (((0x2b5db93d | h) ^ 0x24) + twice * 383);
        int sq = t * t;
        for (int round = 0; round < 4; round++) {
            // 683 is odd, so the product equals 24 for exactly one value of bits + seed; otherwise
            // the else branch runs.
            if ((bits + seed) * 683 == 24) {
                sq ^= sq + t - twice * 679;
            } else {
                sq = (sq + t) * 71 ^ sq >> (seed & 0x1f);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands positive, so the modulo never divides by zero.
        long left = Math.abs((long) first) + (sq & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 8, (12, 8) becomes (8, 4), then (4, 0), and prev is 4
        // when left reaches zero.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the high 32 bits of the gcd.
                return prev ^ (Integer.rotateLeft(t, 25) + bits ^ sq);
            }
            right = prev % left;
        }
    }

    // --- 32) hashes acumulados (subtração) de cada elemento ---
    public long[] runningHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 727562424;
        int acc = bits ^ 0x2b5db8b8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state - (state - key - (seed + state)) simplifies to key + seed + state.
            int t = state - (state - key - (seed + state));
            for (int j = 0; j < 3; j++) {
                // Wrapping addition cancels, so this holds exactly when t is zero.
                if (t + key == key) {
                    // acc becomes 2 * acc + v - acc * v.
                    acc += acc + v - acc * v;
                } else {
                    // key becomes 2 * key - acc.
                    key += key - acc;
                }
            }
            int u = acc + ((t + v) * 149 ^ (t ^ key));
            acc = u - (Integer.reverseBytes(u) ^ u);
            key -= t ^ v;
            state = t + (((v | acc) ^ acc & 0x30c) - (acc ^ key));
            // Same packing as elsewhere, subtracted from a running total, so out[i - 1] - out[i]
            // gives element i's packed value.
            total -= (long) (Integer.rotateLeft(key, 31) - acc ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // --- 33) valor único de um long[] ---
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 727562803;
        int acc = reversed ^ 0x2b5dba33;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long v = values[i];
            // XOR of the high and low halves folds the long to 32 bits, e.g. 0x0000000100000002L
            // folds to 3; longs with equal folds at the same position hash alike.
            int folded = (int) (v ^ v >>> 32);
            parts[0] = key + key;
            parts[1] = seed * state;
            parts[2] = acc + folded;
            for (int j = 0; j < 3; j++) {
                // x ^ (b ^ x) is b, so each pass sets state to a bit count; after the loop state
                // is bitCount(acc + folded), in 0..32.
                state ^= Integer.bitCount(parts[j]) ^ state;
            }
            int t = state + seed * state;
            int u = acc - (t << (key & 0x1f) ^ Integer.rotateLeft(t, acc & 0x1f));
            state = t - (key << (t & 0x1f));
            int shift = u & 0x1f;
            acc = u + ((state >> shift) - (u << shift)) - (key + folded);
            for (int round = 0; round < 4; round++) {
                // key, folded and acc carry between rounds, so the four rounds compound.
                state = key + folded - (state << (folded & 0x1f));
                key = Integer.rotateRight(state, key & 0x1f) ^ (state + acc) * 75;
            }
        }
        // High half from rotateLeft(key, 30) + acc XOR state, low half key as unsigned.
        return (long) (Integer.rotateLeft(key, 30) + acc ^ state) << 32 ^ key & 0xffffffffL;
    }

}
