/*
 * Turns strings, int and long arrays, string maps and single ints into deterministic scrambled
 * results that depend only on the arguments and the public seed field. The one exception is
 * mixWithHelper, whose result also passes through HashMixer9.mixSingle. Each method starts its own
 * local mixing variables (usually state, acc and spin) from seed and fixed constants and updates
 * them once per input element. As a result, an element's output depends on the elements handled
 * before it. Inputs are capped: strings at 64 characters, arrays at 32 elements, grids at 16 by
 * 16, and list limits are clamped to 0..64. Null inputs act as empty. Nothing carries over between
 * calls, so calls can be made in any order, but changing seed changes every later result.
 */
package app.hash73;

import app.hash85.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TextHasher {

    /**
     * Read at the start of the methods as the root of their mixing, so any change here alters all
     * outputs. The default 7437 has seven set bits, and its highest one bit is 4096.
     */
    public int seed = 7437;
    public final long salt = 842_132_653L;

    /**
     * Copies every entry into an insertion-ordered map, with each key rewritten as prefix + key +
     * a hex digest. The digest comes from the running state, acc and spin values, which carry over
     * from entry to entry. Because of that, the same key can get a different digest depending on
     * what came before it in the input's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842133633;
        int spin = bits ^ 0x3231f081;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked. A null prefix then becomes
        // the empty string, and null keys and values become the text "null" through
        // String.valueOf.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int round = 0; round < 1; round++) {
                // Multiplication and addition bind tighter than XOR, so this is state ^ (spin *
                // spin + 0), since acc ^ acc is zero.
                int t = state ^ spin * spin + (acc ^ acc);
                state = Integer.rotateRight(t, acc & 0x1f) + (t + t) * 101;
            }
            int mixed = state ^ acc - hk + hk * state;
            // spin ^ spin is zero, so base takes the current acc.
            int base = acc ^ (spin ^ spin);
            acc = base ^ (mixed - base ^ mixed * base);
            state = mixed - (Integer.rotateRight(mixed, spin & 0x1f) - (spin - seed));
            for (int round = 0; round < 3; round++) {
                spin -= (state << (seed & 0x1f)) + (Integer.reverse(spin) ^ spin);
                acc -= (seed + spin) * 143 - (Integer.reverseBytes(spin) ^ state);
            }
            spin = (spin ^ state) + (Integer.reverse(seed) ^ acc);
            // toHexString reads the int as unsigned. The digest is therefore 1 to 8 lowercase hex
            // digits without leading zeros; any negative value gives 8 digits.
            String digest = Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ spin);
            // If two rewritten keys come out equal, the later put replaces the earlier value, and
            // the entry keeps its first insertion position.
            out.put(prefix + key + digest, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character per input position, up to 64. Characters beyond the 64th
     * are ignored, and a null input gives an empty string.
     */
    public String mixToText(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133311;
        int spin = rev ^ 0x3231ef3f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            int doubled = acc + acc;
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.reverse(acc);
            for (int round = 0; round < 4; round++) {
                spin += seed + acc;
            }
            spin -= doubled;
            // The shift and AND bind tighter than XOR. The added term is (acc >>> (acc & 31)) ^
            // ((state | acc) ^ (state & 0x12e)).
            int shifted = acc + (acc >>> (acc & 0x1f) ^ ((state | acc) ^ state & 0x12e));
            int sum = state + shifted;
            state = sum ^ spin * sum;
            // XOR-ing shifted in twice cancels it, so acc becomes Integer.highestOneBit(seed),
            // which is 4096 for the default seed.
            acc = shifted ^ (Integer.highestOneBit(seed) ^ shifted);
            // Only the low six bits are kept and then offset by 32, so every output character lies
            // between space (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 5) - spin ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a reversal, a signed-compare branch and rotations. The
     * rotation amounts come from the low five bits of rev.
     */
    public int mixIntHigh(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x3231f041;
        int sum = mixed + (0x3231f041 ^ x);
        int rot;
        // The AND binds tighter than XOR, so the test is ((rev | C) ^ (rev & 0x2d1)) compared as a
        // signed int. Values with the top bit set are negative and therefore take the first
        // branch.
        if (((rev | 0x3231f041) ^ rev & 0x2d1) <= 842133569) {
            sum = 842133569 - sum ^ ((rev | rev) ^ rev & 0x5b);
            rot = Integer.rotateRight(sum, rev & 0x1f);
        } else {
            rot = 842133569 + sum - (Integer.lowestOneBit(x) ^ 0x3231f041);
        }
        int shifted = 842133569 + rot;
        int folded = shifted ^ Integer.rotateLeft(shifted, rev & 0x1f);
        int base = seed;
        int diff = folded - (sum + base);
        int res = diff + (Integer.reverse(base) ^ rev ^ diff - diff);
        // This parses as ((rev >> (x & 31)) + rev * res) ^ (rotateLeft(res, 27) - rev). The
        // arithmetic shift keeps rev's sign bit.
        return (rev >> (x & 0x1f)) + rev * res ^ Integer.rotateLeft(res, 27) - rev;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces without reordering. Each character goes
     * into the current piece, and the piece is closed whenever bit 1 of the mix is zero. Joined
     * together, the pieces give back the truncated input, and no piece is empty.
     */
    public String[] splitByBit(String raw) {
        int bits = Integer.bitCount(seed);
        int acc = 842133091;
        int spin = bits ^ 0x3231ee63;
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int rot = Integer.rotateLeft(spin, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // The first round leaves spin as its own highest one bit, because spin ^ (h ^
                // spin) is h. Later rounds keep that value, so spin ends as zero or a single set
                // bit.
                spin ^= Integer.highestOneBit(spin) ^ spin;
            }
            int next;
            // This is a signed comparison with 23, so any negative mix takes the else branch.
            if ((Integer.reverse(rot) ^ spin) >= 23) {
                next = acc + ((acc | spin) ^ acc & 0x380);
                spin -= spin >> (next & 0x1f) ^ rot - c;
            } else {
                next = acc ^ seed + spin + acc * c;
            }
            acc = (next + next) * 541 ^ ((rot | rot) ^ rot & 0xfb);
            cur.append(c);
            // A piece ends only after a character has been appended, which is why an empty piece
            // is never added here.
            if (((Integer.rotateLeft(acc, 25) ^ rot ^ spin) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no split test closed. An empty or null input
        // returns an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles one int with seed. The first choice of term is a ternary on a signed, overflowing
     * product, and a single conditional pass follows.
     */
    public int mixIntLow(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x3231eeed;
        int t = mixed ^ ((rev + 1) * 189 >= rev ? seed * rev : 842133229 + rev + ((rev | 0x3231eeed) ^ rev & 0x124));
        int base = seed;
        // With seed left at 7437, base & 31 is 13, so t is shifted left by 13, and
        // lowestOneBit(seed) is 1.
        int off = 842133229 - ((t << (base & 0x1f)) - (Integer.lowestOneBit(base) ^ 0x3231eeed));
        // The counter starts at 0 and stops at -1, so the body runs exactly once with left equal
        // to 0.
        for (int left = 0; left >= 0; left--) {
            if (((rev | t) ^ rev & 0x3da) <= left) {
                t = Integer.rotateLeft(t, x & 0x1f) + (t + x);
            } else {
                t ^= (seed + t) * 845 + ((rev | rev) ^ rev & 0x368);
            }
        }
        int u = t + (off + t ^ (seed + t) * 433);
        int w = rev + (rev >>> (u & 0x1f) ^ ((u | rev) ^ u & 0x13b));
        int folded = Integer.rotateLeft(u, off & 0x1f) ^ u;
        return folded ^ Integer.rotateLeft(folded + w ^ (Integer.reverseBytes(w) ^ w) ^ off, 28) + w;
    }

    /**
     * Splits the first 64 characters in order into chunks, closing a chunk whenever bit 2 of the
     * mix is zero. It returns a mutable ArrayList whose joined chunks equal the truncated input.
     */
    public List<String> splitChunksList2(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133489;
        int spin = rev ^ 0x3231eff1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = state + ((state | state) ^ state & 0x10d);
            int loops = 2;
            do {
                // This reads (acc & 0x2ca) ^ (acc | base) ^ 0, because base - base vanishes.
                acc = acc & 0x2ca ^ (acc | base) ^ base - base;
                spin -= spin + spin - (spin ^ acc);
            } while (--loops > 0);
            state = base + (spin + spin);
            acc = (Integer.reverseBytes(spin) ^ state) - Integer.rotateRight(acc, c & 0x1f);
            spin = spin ^ ((spin | acc) ^ spin & 0x39) ^ (acc >>> (state & 0x1f) ^ acc - c);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 22) + spin ^ state) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Derives an int from seedIn and seed. One branch updates diff and acc, the other rebuilds
     * key; the result then goes through four multiply rounds.
     */
    public int transformInts(int seedIn) {
        int mixed = seed ^ seedIn;
        int swapped = Integer.reverseBytes(mixed);
        int key = swapped ^ 0x3231eec1;
        int acc = 842133185 + swapped;
        int base = seed;
        int diff = mixed - (mixed ^ base);
        if (key * seedIn >= key) {
            diff ^= (diff | diff) ^ diff & 0x1a ^ (acc ^ key);
            acc -= key * acc;
        } else {
            key = ((seedIn | key) ^ key & 0x3a3) + (base ^ acc);
        }
        // The sum is formed first and then XOR-ed with diff, since addition binds tighter than
        // XOR.
        int res = (Integer.reverse(key) ^ diff) + (key >>> (acc & 0x1f)) ^ diff;
        Integer.bitCount(key);
        // Each round maps res to (res + seed) * 815 with wraparound, so four rounds apply this
        // affine step four times.
        for (int round = 0; round < 4; round++) {
            res = (res + seed) * 815;
        }
        return res ^ Integer.rotateLeft(acc, 3) - key;
    }

    /**
     * Mixes x with seed and picks one of four updates from two bits of the reversed input. It then
     * branches on whether a shifted key equals u.
     */
    public int rotateMixInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x3231ee27;
        int acc = 842133031 - x;
        int t = mixed ^ seed * acc + (acc - acc);
        // Masking with 3 gives 0..3; case 3 falls to default.
        int k = (Integer.reverse(x) ^ acc) & 3;
        switch (k) {
            case 0:
                t += (key + key) * 263 + (key ^ key);
                break;
            case 1:
                t ^= (acc | key) ^ acc & 0x91;
                break;
            case 2:
                key ^= (t >> (key & 0x1f)) + ((acc | x) ^ acc & 0x159);
                break;
            default:
                acc = acc & 0x3cd ^ (acc | t) ^ ((seed | acc) ^ acc & 0x221);
        }
        int u = t - (key ^ t);
        int w = acc ^ (u ^ x);
        // The unsigned shift is evaluated before the equality test, so this compares (key >>> (x &
        // 31)) with u.
        if (key >>> (x & 0x1f) == u) {
            key -= key >>> (key & 0x1f);
            w -= w - key + (key + key);
        } else {
            u += w;
        }
        return Integer.rotateLeft(w, 26) ^ u ^ key;
    }

    /**
     * Returns up to 64 longs, each packing two mixed 32-bit words. Successive elements depend on
     * the previous ones through key and mixed.
     */
    public List<Long> buildLongList(int limit) {
        int mixed = seed ^ limit;
        int key = 0x3231ed82 ^ Integer.reverseBytes(mixed);
        List<Long> list = new ArrayList<>();
        // Negative limits give an empty list, and limits above 64 give 64 elements. For example, a
        // limit of 100 yields 64.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int base = seed + mixed;
            key = key >>> (mixed & 0x1f) ^ key;
            // base cancels out, so t is 2 * key with wraparound.
            int t = key + base - (base - key);
            mixed = t - ((t + key) * 327 ^ (base ^ back));
            int switchVal = ((key | mixed) ^ key & 0xb0) & 3;
            if (switchVal == 0) {
                key += (mixed ^ key) + Integer.rotateLeft(base, mixed & 0x1f);
            } else if (switchVal == 1) {
                mixed += key << (back & 0x1f);
            } else if (switchVal == 2) {
                mixed += mixed - base;
            } else {
                base ^= base >>> (mixed & 0x1f) ^ (Integer.highestOneBit(key) ^ key);
            }
            // The low 32 bits hold base, masked so its sign does not spread. The high 32 bits hold
            // the second word; shifting it left by 32 discards its sign extension. The XOR
            // therefore just joins the two halves.
            list.add(base & 0xffffffffL ^ (long) (Integer.rotateLeft(base, 2) ^ mixed ^ key) << 32);
        }
        return list;
    }

    /**
     * Maps up to 32 ints to new ints of the same count, with state carried from one element to the
     * next. For example, a 40-element input gives 32 outputs, and null gives an empty array.
     */
    public int[] transformIntArray(int[] input) {
        int state = seed;
        Integer.reverse(state);
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int high = Integer.highestOneBit(seed) ^ state;
            int base = seed;
            int t = (high ^ base) + Integer.rotateRight(state, base & 0x1f);
            state ^= high >>> (state & 0x1f) ^ (high ^ t);
            if (Integer.rotateLeft(high, t & 0x1f) > high) {
                t = (Integer.lowestOneBit(state) ^ t - (high >> (v & 0x1f) ^ t * high)) + (v + high) * 683;
            } else {
                // high - high is zero, so state is left unchanged on this path.
                state += high - high;
            }
            // This reads (rotateLeft(high, 14) - t) ^ state.
            out[i] = Integer.rotateLeft(high, 14) - t ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..12 chosen by the mix. Each stored value is v ^ spin,
     * not v. Buckets appear in the order they are first used, and indices that are never hit have
     * no entry.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842132790;
        int spin = rev ^ 0x3231ed36;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int v = input[i];
            for (int round = 0; round < 1; round++) {
                state -= state ^ spin;
                acc -= Integer.rotateRight(spin, state & 0x1f);
            }
            spin ^= Integer.rotateLeft(spin, acc & 0x1f) - (spin + acc);
            state = (state ^ (acc << (v & 0x1f)) + (state + state)) - ((acc | spin) ^ acc & 0x359);
            acc += spin + state ^ (seed ^ acc);
            // Clearing the sign bit keeps the remainder non-negative. For example, a mix of -1
            // becomes 2147483647, and 2147483647 % 13 is 10.
            int idx = ((Integer.rotateLeft(acc, 19) - spin ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ spin);
        }
        return out;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus one or two hex digits (0 to 1f)
     * taken from the running mix. Because of that suffix, equal tokens at different positions may
     * count under different keys. Null tokens count as the empty string.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842133347;
        int spin = bits ^ 0x3231ef63;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            int ht = token == null ? 0 : token.hashCode();
            for (int round = 0; round < 3; round++) {
                spin ^= (seed + spin) * 443;
            }
            state += (Integer.reverse(ht) ^ acc) + (acc >>> (acc & 0x1f));
            // Additive operators bind tighter than shift, so the whole difference acc - (spin +
            // state) * 945 is shifted before the XOR.
            int shifted = acc - (spin + state) * 945 << (state & 0x1f) ^ (Integer.highestOneBit(state) ^ state);
            int scaled = (shifted + 1) * 121 + (spin + shifted) * 927;
            acc = shifted - (Integer.rotateRight(shifted, scaled & 0x1f) - (Integer.highestOneBit(scaled) ^ scaled));
            // This simplifies to spin = -state with wraparound.
            spin = scaled - (scaled + state);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + spin ^ state) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Like buildLongList, this yields up to 64 packed longs, but it picks the update from the
     * square of mixed and packs acc in the low half.
     */
    public List<Long> buildLongListAlt(int limit) {
        int mixed = seed ^ limit;
        int rev = Integer.reverse(mixed);
        int acc = 842133586;
        int spin = rev ^ 0x3231f052;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int op = mixed * mixed & 3;
            if (op == 0) {
                mixed -= Integer.reverseBytes(spin) ^ spin;
            } else if (op == 1) {
                acc += Integer.reverseBytes(mixed) ^ spin;
            } else if (op == 2) {
                acc = seed + mixed;
            } else {
                acc -= ((spin | i) ^ spin & 0x20) + Integer.rotateLeft(mixed, spin & 0x1f);
            }
            // acc is added to itself here, so before wraparound it roughly doubles each step on
            // top of the other terms.
            acc += mixed + acc + (Integer.reverse(seed) ^ spin);
            int t = spin + (mixed ^ i ^ spin * i);
            spin = t - t * i;
            // acc is widened with sign extension before the mask. For example, acc = -2 becomes
            // 0xFFFFFFFFFFFFFFFE and is masked to 0x00000000FFFFFFFE, leaving the upper half free
            // for the shifted word.
            list.add((long) (Integer.rotateLeft(acc, 17) ^ mixed ^ spin) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Fills 13 counters from the first 64 characters. Each position adds 1 to 4 to one counter, so
     * the counters total between n and 4n.
     */
    public int[] charHistogram13(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133562;
        int spin = rev ^ 0x3231f03a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] b = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - ((state << (acc & 0x1f)) + (acc ^ spin));
            acc = t + ((t | t) ^ t & 0x89);
            Integer.highestOneBit(c);
            for (int round = 0; round < 3; round++) {}
            state = spin << (spin & 0x1f);
            // The counter index is masked non-negative and reduced mod 13. The increment is the
            // low two bits of spin plus one.
            b[((Integer.rotateLeft(acc, 7) ^ state ^ spin) & 0x7fffffff) % 13] += (spin & 3) + 1;
        }
        return b;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces. Pieces keep the
     * reading order, so "abc" yields pieces that join to "cba".
     */
    public String[] splitHashChunks(String raw) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 842132871;
        int spin = swapped ^ 0x3231ed87;
        String s = raw == null ? "" : raw;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len is already capped, so this reads indices len-1 down to 0 of the truncated
            // prefix, not the end of a longer string.
            char c = s.charAt(len - 1 - i);
            int t = state - (Integer.lowestOneBit(c) ^ spin);
            int u = spin + t * acc;
            state = t * t;
            int w = u + (seed * u - (state + state));
            if ((Integer.reverse(state) ^ state) <= state) {
                state = (state ^ (seed ^ acc)) * w + (acc - c);
            } else {
                w = (w ^ acc) + acc * acc;
            }
            int op = w - w & 3;
            if (op == 0) {
                acc ^= (w + state) * 101 + (Integer.highestOneBit(acc) ^ acc);
            } else if (op == 1) {
                acc -= ((seed | state) ^ state & 0x136) - (state + acc);
            } else if (op == 2) {
                state = state * acc - (state + acc);
            } else {
                state -= (w + state) * 245 + w * acc;
            }
            spin = state - w - Integer.rotateLeft(state, w & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 19) + spin ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs each of up to 32 values through the mix and returns the last index whose tag equals
     * queryTag, or -1. A later match overwrites an earlier one.
     */
    public int findIndexOfMatch(int[] arr, int queryTag) {
        int mixed = seed ^ queryTag;
        int rev = Integer.reverse(mixed);
        int acc = 842132962;
        int spin = rev ^ 0x3231ede2;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int base = spin - (spin + mixed);
            int op = (Integer.lowestOneBit(v) ^ acc) & 3;
            if (op == 0) {
                acc += acc + mixed;
            } else if (op == 1) {
                acc ^= (mixed ^ acc) - Integer.rotateLeft(mixed, seed & 0x1f);
            } else {
                mixed = base + v;
            }
            int t = acc - (mixed + acc ^ mixed - acc);
            spin = base + (Integer.reverse(base) ^ t ^ (t + mixed) * 443);
            acc = t + spin ^ mixed - spin;
            for (int round = 0; round < 4; round++) {
                acc -= (spin + acc) * 883 - Integer.rotateLeft(spin, mixed & 0x1f);
                mixed += acc * acc ^ (acc + mixed) * 265;
            }
            int tag = Integer.rotateLeft(acc, 18) ^ mixed ^ spin;
            // best is overwritten on each match, so when several positions match, the highest
            // index is returned.
            if (tag == queryTag) best = i;
        }
        return best;
    }

    /**
     * Combines x, y and seed. A four-round adjustment is followed by one of four updates chosen by
     * the low two bits of key * t.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x3231ef86;
        for (int round = 0; round < 4; round++) {
            // When the signed sum falls below 4, mixed is set to key. Otherwise key is lowered by
            // a fixed step; with mixed unchanged, later rounds repeat that test.
            if (mixed + 842133382 >= 4) {
                key -= 379094492;
            } else {
                mixed += key - mixed;
            }
        }
        int shift = x & 0x1f;
        int t = mixed ^ Integer.rotateRight(842133382, shift);
        int u = 0x3231ef86 ^ t * x;
        int op = key * t & 3;
        if (op == 0) {
            u -= t >>> shift;
        } else if (op == 1) {
            t -= (u + u) * 915 - (x + u);
        } else if (op == 2) {
            t -= (u | key) ^ u & 0x390;
        } else {
            u = u & 0x348 ^ (u | t);
        }
        return (t ^ u) - (u + key) * 207 ^ Integer.rotateLeft(u, 17) ^ key;
    }

    /**
     * Like the mod-13 grouping, but with 11 buckets in a TreeMap, so the keys iterate in ascending
     * order.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842133566;
        int spin = bits ^ 0x3231f03e;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            // Elements are taken from the end, so within a bucket the stored values appear in
            // reverse input order.
            int v = input[m - 1 - i];
            int sq = spin * spin;
            int base = seed;
            int t = acc + ((state << (base & 0x1f)) - (sq + state));
            int u = (sq | t) ^ t & 0x6e;
            int w = u ^ (u + t) * 305;
            spin = w + (base ^ w);
            state -= (t + spin) * 925;
            acc = (spin | spin) ^ spin & 0x257;
            int b = ((Integer.rotateLeft(acc, 14) - spin ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ spin);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes. mixed accumulates v * spin, so each
     * output byte depends on every earlier input byte.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int rev = Integer.reverse(mixed);
        int acc = 842133536;
        int spin = rev ^ 0x3231f020;
        int m = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte v = input[i];
            spin -= acc - spin;
            acc += (Integer.bitCount(spin) ^ acc) + (spin - mixed);
            for (int round = 0; round < 3; round++) {
                spin = spin * spin - (Integer.reverse(spin) ^ acc);
                acc += Integer.rotateRight(acc, acc & 0x1f);
            }
            // v is a signed byte widened to int, so 0xFF contributes -1 * spin.
            mixed += v * spin;
            // This computes (rotateLeft(acc, 26) + spin) ^ mixed, and the cast keeps only its low
            // 8 bits.
            byte o = (byte) (Integer.rotateLeft(acc, 26) + spin ^ mixed);
            out[i] = o;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first into printable characters 32 to 95.
     * Output position i reflects input position k-1-i and everything read before it.
     */
    public String encodeText(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 842133459;
        int spin = swapped ^ 0x3231efd3;
        String s = input == null ? "" : input;
        int k = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char c = s.charAt(k - 1 - i);
            for (int round = 0; round < 2; round++) {
                spin ^= spin + acc + Integer.rotateRight(acc, c & 0x1f);
                acc -= (state >>> (spin & 0x1f)) + state * spin;
            }
            int op = (Integer.highestOneBit(seed) ^ acc) & 3;
            if (op == 0) {
                state = Integer.rotateRight(state, c & 0x1f);
            } else if (op == 1) {
                spin += (spin | spin) ^ spin & 0x14f;
            } else {
                state ^= Integer.rotateLeft(spin, seed & 0x1f);
            }
            int t = acc ^ c * acc ^ spin >>> (spin & 0x1f);
            spin ^= seed * t + (spin >> (state & 0x1f));
            // t - t and spin ^ spin are both zero, so acc becomes t.
            acc = t ^ t - t - (spin ^ spin);
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ spin) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles u with seed. A fixed constant is used both rotated and byte-reversed, and the
     * branch depends on whether v - seed equals sum.
     */
    public int combineInt(int u) {
        int v = seed ^ u;
        int w = Integer.reverseBytes(v) ^ 0x3231ed31
                ^ (Integer.rotateRight(v, seed & 0x1f) ^ (Integer.reverseBytes(842132785) ^ v));
        int t = w - (Integer.rotateRight(w, v & 0x1f) - (842132785 >>> (w & 0x1f)));
        int sum = t + ((Integer.bitCount(u) ^ t) + Integer.rotateRight(842132785, 17));
        int base = seed;
        int res;
        if (v - base != sum) {
            res = u ^ sum ^ v * base;
        } else {
            res = Integer.rotateRight(sum, 17) - (842132785 - seed);
        }
        // This simplifies to 2 * 842132785 - res = 1684265570 - res, with wraparound.
        int folded = 842132785 + (res + 842132785 - (res + res));
        // This reads (res + rotateLeft(res, folded & 31)) ^ (rotateLeft(folded, 8) - sum).
        return res + Integer.rotateLeft(res, folded & 0x1f) ^ Integer.rotateLeft(folded, 8) - sum;
    }

    /**
     * Folds up to 32 steps of mixing into one long, with acc in the low half and a combined word
     * in the high half.
     */
    public long checksumLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842132950;
        int spin = bits ^ 0x3231edd6;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long value = values[i];
            spin += acc + state - (Integer.highestOneBit(state) ^ state);
            int t = spin * state;
            acc = t - (t << (seed & 0x1f));
            int merged = acc | state;
            if ((acc & 0x2d2 ^ merged) >= state) {
                Integer.bitCount(acc);
                state = (acc + spin) * 33;
            } else {
                acc ^= merged ^ state & 0x153;
            }
            // Subtracting state - seed leaves state equal to seed, so each step begins from seed.
            state -= state - seed;
        }
        // The high 32 bits come from rotateLeft(acc, 27) ^ state ^ spin, and the low 32 bits come
        // from acc, masked to avoid sign extension. An empty or null input packs the starting
        // values.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order. A chunk closes only when the low three bits of the
     * mix are all zero, so chunks tend to be longer than with a single-bit test.
     */
    public String[] splitChunksArray(String raw) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133288;
        int spin = rev ^ 0x3231ef28;
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                // The signed difference is compared with the round number, so overflow in acc -
                // spin can flip which branch runs.
                if (acc - spin > round) {
                    acc = acc + spin - seed * state;
                } else {
                    acc = (spin | round) ^ spin & 0x140;
                }
            }
            int base = seed;
            state -= spin << (base & 0x1f) ^ (acc + spin) * 147;
            int shift = state & 0x1f;
            acc = (acc ^ state << shift) + base - ((spin | state) ^ spin & 0x3a7);
            int op = Integer.rotateLeft(acc, base & 0x1f) & 3;
            if (op == 0) {
                acc -= spin >>> shift;
            } else if (op == 1) {
                spin += (state + c) * 687 - ((acc | c) ^ acc & 0xfa);
            } else if (op == 2) {
                spin -= Integer.highestOneBit(seed) ^ state ^ (Integer.lowestOneBit(acc) ^ spin);
            } else {
                spin ^= acc - spin;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 15) - spin ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds up to 64 packed longs from two evolving words, x and y, plus acc. The low half holds
     * acc and the high half holds (rotateLeft(acc, 10) + y) ^ x.
     */
    public List<Long> buildLongListB(int limit) {
        int x = seed ^ limit;
        int bits = Integer.bitCount(x);
        int acc = 842133231;
        int y = bits ^ 0x3231eeef;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int sum = x + y;
            int t = sum ^ (seed + y) * 937 - (Integer.lowestOneBit(sum) ^ sum);
            x = (Integer.lowestOneBit(t) ^ t) - (t & 0x9a ^ (t | y));
            acc += (acc + y) * 321;
            int u = y ^ Integer.rotateRight(y, seed & 0x1f);
            int rot;
            if (x * acc > acc) {
                // The shift uses i & 31, so with up to 64 elements, i = 40 shifts by 8.
                u = (x << (i & 0x1f)) - (Integer.highestOneBit(seed) ^ acc);
                rot = Integer.rotateRight(x, u & 0x1f);
            } else {
                rot = (u + i) * 697;
            }
            y = u + rot;
            list.add((long) (Integer.rotateLeft(acc, 10) + y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Scrambles v with seed. key differs from the constant only in its low six bits, because
     * bitCount gives 0 to 32.
     */
    public int digestInt(int v) {
        int h = seed ^ v;
        int key = 0x3231ed82 ^ Integer.bitCount(h);
        int p = h - v - ((Integer.lowestOneBit(key) ^ h) - Integer.rotateLeft(h, key & 0x1f) - seed) + (h + v);
        // The loop body runs once.
        for (int round = 0; round < 1; round++) {
            if ((Integer.lowestOneBit(key) ^ p) != key) {
                h ^= (seed + key) * 267 - (h + v) * 859;
            } else {
                h -= p + key + (h + h);
            }
        }
        // The test is true unless h shifted by p & 31 is exactly 26.
        if (h << (p & 0x1f) != 26) {
            h = key + key;
            key ^= seed + h;
        } else {
            p += (Integer.reverse(seed) ^ h) - ((p | key) ^ p & 0x351);
        }
        int res = p + ((seed + p) * 9 + Integer.rotateLeft(h, h & 0x1f));
        return Integer.rotateLeft(res, 7) ^ h ^ key + (res + key + ((key | res) ^ key & 0x267));
    }

    /**
     * Rewrites keys as prefix + key + hex digest, like hashMapKeys, but with a different mix that
     * branches on the key's hash. Null handling, ordering and overwriting on equal rewritten keys
     * are the same.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842133383;
        int spin = bits ^ 0x3231ef87;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = acc ^ (Integer.lowestOneBit(acc) ^ state ^ seed * state);
            int u = spin - ((state ^ t) - Integer.rotateRight(state, state & 0x1f));
            // x ^ u == u holds only when x is zero, and lowestOneBit is zero only for zero. So the
            // first branch runs only for keys whose hashCode is 0.
            if ((Integer.lowestOneBit(hk) ^ u) == u) {
                spin = u ^ (t & 0x30e ^ (t | state));
                Integer.reverse(hk);
            } else {
                spin = u - (u + state ^ u - seed);
            }
            int low = Integer.lowestOneBit(hk) ^ state;
            int base = seed;
            int w = low ^ spin - base;
            state -= base ^ w;
            int folded = w + (w ^ spin);
            acc = folded ^ (state * spin ^ folded * state);
            String digest = Integer.toHexString(Integer.rotateLeft(acc, 31) + spin ^ state);
            out.put(prefix + key + digest, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose signature equals q, or -1. The signature
     * comes from running state, so the same value can match at one index and not another.
     */
    public int findMatchIndex(int[] arr, int q) {
        int bits = Integer.bitCount(seed ^ q);
        int acc = 842133204;
        int spin = bits ^ 0x3231eed4;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int round = 4;
            int high;
            // The do-while runs with round equal to 4, 3, 2 and 1. high keeps the value from the
            // last pass.
            do {
                high = Integer.highestOneBit(spin) ^ spin;
                acc -= Integer.reverseBytes(high) ^ high ^ acc * round;
            } while (--round > 0);
            int t = high + Integer.rotateLeft(high, v & 0x1f);
            spin = (spin ^ Integer.lowestOneBit(t)) + seed * acc;
            for (int pass = 0; pass < 3; pass++) {
                if (acc - spin != t) {
                    t += (t | t) ^ t & 0x344 ^ seed + t;
                } else {
                    t -= seed + spin;
                }
            }
            int sig = (acc | t) ^ acc & 0x199 ^ Integer.rotateLeft(acc, 6) ^ spin;
            if (sig == q) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed tokens under keys suffixed with a 5-bit hex tag from the running mix, so
     * equal tokens may land under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133553;
        int spin = rev ^ 0x3231f031;
        int k = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < k; i++) {
            String token = tokens[i];
            int ht = token == null ? 0 : token.hashCode();
            int base = state + (Integer.reverseBytes(state) ^ acc);
            spin += (acc | spin) ^ acc & 0x52;
            int shift = acc & 0x1f;
            state = base - (Integer.rotateLeft(base, shift) - spin * acc);
            int loops = 2;
            do {
                spin = spin + state * ht ^ acc >>> shift;
            } while (--loops > 0);
            for (int round = 0; round < 2; round++) {
                // state ^ state is zero, so spin is unchanged and only acc moves in this loop.
                spin += state ^ state;
                acc -= (acc | state) ^ acc & 0x2e5 ^ ((spin | state) ^ spin & 0x37b);
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - spin ^ state) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. A piece closes when bits 0 and 2 of
     * the mix are both zero. Joined pieces spell the truncated input reversed.
     */
    public List<String> splitByTrigger(String raw) {
        int h = Integer.bitCount(seed) ^ 0x3231f059;
        String s = raw == null ? "" : raw;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int g = h + h;
            int t = (g | g) ^ g & 0x1e5;
            for (int left = 2; left >= 0; left--) {
                if (Integer.rotateLeft(t, left & 0x1f) < left) {
                    t ^= (t + t) * 643;
                } else {
                    g = (h ^ g) - g * seed;
                }
            }
            h ^= Integer.rotateLeft(t, h & 0x1f);
            cur.append(c);
            // Masking with 5 tests two bits at once, so both must be zero to close a piece.
            if (((Integer.rotateLeft(t, 20) ^ g ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value and then selection-sorts those values.
     * The returned array holds the mixed values, not the inputs.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133373;
        int spin = rev ^ 0x3231ef7d;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int base = seed;
            int t = state - (acc - base);
            int u = (t >> (base & 0x1f)) - (spin ^ t);
            int loops = 2;
            do {
                // Runs twice, and each pass maps t to 2t - u with wraparound.
                t -= u - t;
            } while (--loops > 0);
            acc = t - v;
            state = t - (((acc | acc) ^ acc & 0xc) + (acc ^ acc));
            spin = acc + state + (Integer.lowestOneBit(seed) ^ acc);
            tmp[i] = Integer.rotateLeft(acc, 29) - spin ^ state;
        }
        // Selection sort with strict comparisons. On ties the earliest position is chosen, and
        // with at most 32 elements the quadratic cost stays small.
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                if (descending) {
                    if (tmp[j] > tmp[best]) best = j;
                } else {
                    if (tmp[j] < tmp[best]) best = j;
                }
            }
            int t = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = t;
        }
        return tmp;
    }

    /**
     * Mixes x through two rounds and then one of four updates, chosen by the low two bits of rot +
     * seed.
     */
    public int mixWithLoop(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed);
        int acc = 842133361;
        int spin = rev ^ 0x3231ef71;
        int loops = 2;
        do {
            acc ^= Integer.lowestOneBit(acc) ^ spin ^ (mixed + mixed) * 239;
            // mixed - mixed is zero, so spin decreases by seed * mixed.
            spin -= mixed - mixed ^ seed * mixed;
        } while (--loops > 0);
        int rot = Integer.rotateLeft(spin, acc & 0x1f);
        int t = spin - x * acc;
        int u = acc - ((rot | t) ^ rot & 0x1e1);
        int base = seed;
        int op = rot + base & 3;
        if (op == 0) {
            rot ^= (base + u) * 527;
        } else if (op == 1) {
            t = t * u ^ t >> (t & 0x1f);
        } else if (op == 2) {
            rot += u - base;
        } else {
            t += t >> (t & 0x1f) ^ (rot + t) * 677;
        }
        int w = t - (t + t) * 285;
        return Integer.rotateLeft(u, 16) - w ^ rot;
    }

    /**
     * Same shape as sortIntArray with a different per-element mix. The values are computed first,
     * then sorted in place with the same tie rule.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133223;
        int spin = rev ^ 0x3231eee7;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = spin ^ (state ^ acc);
            for (int left = 1; left >= 0; left--) {
                if (Integer.rotateLeft(state, state & 0x1f) > left) {
                    t -= seed + state - ((state | t) ^ state & 0x30b);
                } else {
                    state ^= ((seed | state) ^ state & 0x134) + (acc ^ state);
                }
            }
            spin = t + (t >> (state & 0x1f));
            int u = acc - (Integer.rotateRight(acc, seed & 0x1f) ^ acc * acc);
            int w = u + ((u + u) * 897 + Integer.rotateLeft(spin, u & 0x1f));
            acc = w - (Integer.rotateLeft(w, v & 0x1f) - (w - v));
            out[i] = Integer.rotateLeft(acc, 29) - spin ^ state;
        }
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * First passes x through HashMixer9.mixSingle and then mixes that result with seed. delta
     * starts at zero, so the first branch needs the rotated acc to be zero or negative.
     */
    public int mixWithHelper(int x) {
        HashMixer9 m = new HashMixer9();
        int mixed = m.mixSingle(x);
        int bits = Integer.bitCount(seed ^ mixed);
        int spin = bits ^ 0x3231ef74;
        int delta = bits - bits;
        int acc = 842133364 + (delta - mixed);
        int shift = mixed & 0x1f;
        int t;
        if (Integer.rotateLeft(acc, shift) <= delta) {
            t = spin - (seed + delta) * 71;
            delta ^= (mixed + acc) * 947 ^ t >> shift;
        } else {
            t = spin ^ (acc ^ spin ^ Integer.rotateLeft(spin, acc & 0x1f));
        }
        return delta - t - seed * t ^ delta ^ Integer.rotateLeft(acc + (acc + t), 11) - t;
    }

    /**
     * Combines p, q and seed and applies one of four updates chosen by the low two bits of p * d.
     */
    public int combinePair(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.reverse(a) ^ 0x3231ee38;
        int c = 842133048 - Integer.rotateLeft(b, b & 0x1f);
        int d = b - (a - b);
        int op = p * d & 3;
        if (op == 0) {
            d = c - d;
        } else if (op == 1) {
            c ^= d << (d & 0x1f);
        } else if (op == 2) {
            c = d - seed;
        } else {
            d += d * d;
        }
        int w = a + ((c + d) * 557 + (c ^ c));
        return Integer.rotateLeft(c, 3) + d ^ w;
    }

    /**
     * Splits the first 64 characters read from last to first, closing a piece when bit 0 of the
     * mix is zero. Joined pieces spell the truncated input reversed.
     */
    public List<String> splitByParity2(String str) {
        int state = seed;
        Integer.reverseBytes(state);
        String t = str == null ? "" : str;
        int m = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 842133569;
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(m - 1 - i);
            int base = (state << (state & 0x1f)) + (state + state);
            Integer.rotateLeft(base, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The same value is assigned in each round, so acc ends as reverse(seed) ^ state.
                acc = Integer.reverse(seed) ^ state;
            }
            int u = base ^ base * ch;
            state = state + acc - (state ^ state);
            int op = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (op == 0) {
                u -= acc + u;
            } else if (op == 1) {
                acc = (acc + state) * 217 ^ (Integer.reverse(ch) ^ state) ^ acc;
            } else if (op == 2) {
                state -= (Integer.bitCount(acc) ^ u) + acc * state;
            } else {
                acc += acc >>> (ch & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ u) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns a running sum of up to 32 packed longs: out[0] is the first packed value, and out[1]
     * adds the second to it. The long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133603;
        int spin = rev ^ 0x3231f063;
        int m = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        long run = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int shift = acc & 0x1f;
            int t = state - (Integer.rotateLeft(spin, shift) ^ state + spin);
            int base = seed;
            int u = t + (acc - base ^ spin - acc);
            state = u ^ u - base + Integer.rotateLeft(spin, shift);
            for (int round = 4; round > 0; round--) {
                state -= (spin + state) * 13;
                acc += Integer.lowestOneBit(round) ^ acc;
            }
            for (int left = 2; left >= 0; left--) {
                // The last assignment wins with left at 0, so acc ends as 2 * spin + spin, which
                // is 3 * spin with wraparound.
                acc = spin + spin + (spin ^ left);
            }
            run += (long) (Integer.rotateLeft(acc, 12) - spin ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Fills 14 counters from the first 64 characters read from last to first. Each step adds 1 to
     * 4, so the total lies between n and 4n.
     */
    public int[] charHistogram14(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 842133551;
        int spin = bits ^ 0x3231f02f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc + (spin * state + (state + spin));
            int u = state ^ (seed * state ^ Integer.rotateLeft(t, state & 0x1f));
            spin = spin & 0x2aa ^ (seed | spin);
            acc = t - (spin + t ^ u * u);
            int w = u - (u - u);
            state = w + (Integer.rotateLeft(acc, w & 0x1f) - (Integer.reverse(spin) ^ spin));
            int op = Integer.rotateLeft(acc, spin & 0x1f) & 3;
            if (op == 0) {
                spin = state - seed;
            } else if (op == 1) {
                acc -= (Integer.reverse(spin) ^ acc) + (acc + state);
            } else if (op == 2) {
                // XOR-ing state in twice cancels it, so state becomes seed.
                state ^= seed ^ state;
            } else if (op == 3) {
                acc += (Integer.lowestOneBit(state) ^ acc) - c * acc;
            } else {
                acc -= Integer.rotateRight(acc, state & 0x1f) - (c + acc);
            }
            b[((Integer.rotateLeft(acc, 16) + spin ^ state) & 0x7fffffff) % 14] += (spin & 3) + 1;
        }
        return b;
    }

    /**
     * Emits one printable character (32 to 95) per position of the first 64 characters, walking
     * from the end. The characters come from k, j and state as they evolve.
     */
    public String scrambleChars(String raw) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 842133556;
        int j = swapped ^ 0x3231f034;
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            k = (k ^ ((k | k) ^ k & 0x142)) + j;
            j = j * k + (state - j);
            int base = seed;
            int t = state - j * base;
            if ((k + base) * 637 == 5) {
                k = j - j ^ k;
                state = Integer.lowestOneBit(base) ^ k;
            } else {
                state = t ^ j * j;
            }
            sb.append((char) (((Integer.rotateLeft(k, 30) ^ state ^ j) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a grid of at most 16 rows by 16 columns into one packed long. Rows beyond 16 and
     * columns beyond 16 in each row are ignored.
     */
    public long checksum2d(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 842132799;
        int s = bits ^ 0x3231ed3f;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            // A null row is skipped without touching the mixing variables.
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Columns are read from the last kept column back to the first.
                int v = rows[i][c - 1 - j];
                int op = h + h & 3;
                if (op == 0) {
                    h = h * s - (h ^ v);
                } else if (op == 1) {
                    s = state - seed;
                } else {
                    h ^= state + state - h * v;
                }
                int t = h - (Integer.rotateRight(s, v & 0x1f) + (state ^ s));
                int u = state * t - (seed + state) * 509 ^ t;
                for (int round = 2; round > 0; round--) {
                    int base = seed;
                    u += state - base ^ ((u | base) ^ u & 0x22e);
                    state -= ((state | round) ^ state & 0x20c) - (Integer.lowestOneBit(round) ^ state);
                }
                h = ((u | state) ^ u & 0x22f) + (s - state) + u;
                state = state - (state << (state & 0x1f) ^ ((v | h) ^ h & 0x299)) ^ (h + s) * 639 + (s << (h & 0x1f));
            }
        }
        // The high half holds rotateLeft(h, 27) ^ state ^ s and the low half holds h. A null or
        // empty grid packs the starting values.
        return (long) (Integer.rotateLeft(h, 27) ^ state ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings keyed with a 5-bit hex tag from the running mix, in insertion order.
     * Null strings count as the empty string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 842132819;
        int spin = swapped ^ 0x3231ed53;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int sq = state * state;
            int op = sq & 3;
            if (op == 0) {
                acc -= sq;
            } else if (op == 1) {
                state -= state - seed ^ (spin + h) * 777;
            } else {
                state += (spin + acc) * 153;
            }
            state += h;
            acc ^= state;
            int t = (state >> (h & 0x1f)) - (spin + state);
            spin = acc + t + t;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ spin) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 0 : cur) + 1);
        }
        return m;
    }

    /**
     * Scrambles u with seed through four conditional rounds and one conditional pass, then a final
     * fold.
     */
    public int combineInt2(int u) {
        int v = seed ^ u;
        int bits = Integer.bitCount(v);
        int acc = 842133352;
        int w = bits ^ 0x3231ef68;
        for (int round = 4; round > 0; round--) {
            int shifted = v << (w & 0x1f);
            if (shifted < round) {
                acc -= acc ^ w;
            } else {
                w -= shifted;
            }
        }
        int t = w ^ Integer.reverseBytes(seed);
        // XOR-ing acc in twice cancels it, so folded equals Integer.reverseBytes(acc).
        int folded = acc ^ (Integer.reverseBytes(acc) ^ acc);
        for (int left = 0; left >= 0; left--) {
            if ((Integer.reverseBytes(seed) ^ v) <= left) {
                t = folded + u;
            } else {
                v ^= Integer.lowestOneBit(folded) ^ t;
            }
        }
        // folded cancels itself, so base is seed.
        int base = seed ^ folded ^ folded;
        int res = base + (Integer.reverse(base) ^ base);
        return Integer.rotateLeft(res, 7) ^ v - ((t + res) * 331 - t * res) ^ t;
    }

    /**
     * Combines x, y and seed. t is multiplied by mixed twice, and then one update is chosen by the
     * low two bits of the rotated t.
     */
    public int foldPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x3231ed6c;
        int sq = key + key * key;
        int t = mixed + mixed + (842132844 + sq);
        for (int round = 0; round < 2; round++) {
            t *= mixed;
            // sq ^ sq is zero, so mixed stays fixed and t is scaled by mixed squared.
            mixed += sq ^ sq;
        }
        int op = Integer.rotateRight(t, seed & 0x1f) & 3;
        if (op == 0) {
            sq = sq * t + (mixed - t);
        } else if (op == 1) {
            t ^= (mixed + seed) * 365;
        } else {
            Integer.lowestOneBit(x);
            Integer.bitCount(mixed);
        }
        return (seed + t) * 549 ^ Integer.rotateLeft(t, 17) + sq;
    }

    /**
     * Splits the first 64 characters read from last to first, closing a piece when the low three
     * bits of the mix are zero. Joined pieces spell the truncated input reversed.
     */
    public String[] splitReversedChunks(String raw) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 842133550;
        int spin = rev ^ 0x3231f02e;
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = seed;
            int t = state ^ spin + base - base * acc;
            if (spin * acc != t) {
                acc = t ^ Integer.reverseBytes(spin) ^ ((spin | spin) ^ spin & 0x33f);
            } else {
                // Integer.lowestOneBit(0) is 0, so the second term equals acc.
                acc = Integer.rotateLeft(spin, acc & 0x1f) ^ (Integer.lowestOneBit(0) ^ acc);
            }
            spin = acc << (c & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = Integer.rotateRight(acc, acc & 0x1f);
            }
            Integer.reverseBytes(seed);
            state = (seed + acc) * 495 + (acc >>> (spin & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 17) - spin ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in order, closing a piece when bit 1 of the mix is zero. The
     * joined pieces equal the truncated input.
     */
    public String[] splitForwardChunks(String raw) {
        int state = seed;
        Integer.reverse(state);
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 842133350;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - (seed + state);
            int u = state - t ^ t * t;
            acc = t ^ (t ^ state ^ t * c);
            int loops = 4;
            do {
                u -= (Integer.reverseBytes(c) ^ acc) + (state ^ u);
                acc ^= state ^ u ^ u * state;
            } while (--loops > 0);
            state ^= (state + u) * 569 + (state - state);
            int w = u - (u * u + (seed + state) * 105);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ w) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes the greatest common divisor of two positive values built from x, y and a mixed tag,
     * then XORs that divisor with a mixed int.
     */
    public long gcdTag(int x, int y) {
        int[] shifts = new int[2];
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x3231edcb;
        int t = ((0x3231edcb | seed) ^ 0x182) - (key << 11);
        shifts[0] = key ^ t;
        shifts[1] = t + t;
        for (int k = 0; k < 2; k++) {
            // Each pass overwrites mixed, so only shifts[1] = 2t counts, and the shift amount is
            // always even.
            mixed = key >> (shifts[k] & 0x1f);
        }
        int base = seed;
        int u = t + (t >>> (base & 0x1f));
        int w = key - (mixed + u) * 79;
        int tag;
        if ((u ^ base) != x) {
            tag = mixed - (Integer.bitCount(base) ^ mixed);
            u += tag - seed + (tag + x) * 445;
        } else {
            tag = mixed + x;
        }
        // Euclid's algorithm on two positive values derived from the inputs
        long left = Math.abs((long) x) + (tag & 0xff) + 1L;
        // Widening to long before abs means Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding the masked byte plus 1 keeps both operands at least 1.
        long right = Math.abs((long) y) + (u & 0xff) + 1L;
        // Remainders strictly decrease, so the loop ends. For example, 12 and 8 give 8 and 4, then
        // 4 and 0, and prev is 4 when left reaches 0.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value sets all upper 32 bits of the returned value.
                return prev ^ (tag ^ Integer.rotateLeft(u, 22) - w);
            }
            right = prev % left;
        }
    }
}
