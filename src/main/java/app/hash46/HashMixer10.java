/*
 * Deterministic integer-mixing routines. They turn strings, int, long, byte and double arrays,
 * small int matrices, string maps and pairs of ints into derived results: packed 64-bit digests,
 * running prefix digests, printable scrambled strings, bucket maps, histograms, maps with suffixed
 * keys, split chunks, sorted derived arrays and match indexes. Each method starts from fixed
 * constants and the public seed. Methods that take sequences walk only a bounded prefix (32
 * elements, 64 characters, or a 16-by-16 window), updating local state, hash and mix words with
 * 32-bit wrap-around arithmetic, and read the result off those words. The methods share only seed,
 * and none of them assigns it, so calls may come in any order. Repeated calls with the same
 * arguments and seed return equal results, except that mixViaHelper also depends on
 * HashMixer.mixInt.
 */
package app.hash46;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
        /**
         * Public and mutable. Every method reads its current value when called, so changing it
         * between calls changes all later results, while results already returned stay as they
         * were.
         */
        public int seed = 295855;

        public final long salt = 739663777L;

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks. After each character is
     * appended, a value mixed from state, hash and mix decides whether the current chunk closes.
     * Joining the returned chunks in order gives back exactly that prefix, and a null input is
     * treated as empty and yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 739664135;
        int mix = bitCount ^ 0x2c166107;
        if (input == null) input = "";
        // Characters from index 64 on are never read, so a 70-character input is chunked as if it
        // were its first 64 characters.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // reverseBytes moves the character code into the top byte, so the character first
            // disturbs the high bits of step; for example 'A' (0x41) becomes 0x41000000.
            int step = state - (Integer.reverseBytes(ch) ^ hash);
            for (int j = 0; j < 4; j++) {
                // Here & binds tighter than ^, and ^ tighter than |, so (step | step) ^ step &
                // 0x1b2 equals step with the bits of 0x1b2 cleared. The same pattern recurs
                // throughout the class with other masks.
                int folded = mix - ((step ^ hash) - ((step | step) ^ step & 0x1b2));
                mix = folded ^ folded >>> (j & 0x1f);
            }
            // state and hash carry over to the next character, so where a chunk ends depends on
            // all characters before it, not only the current one.
            state = step + Integer.rotateRight(step, seed & 0x1f);
            hash = (state << (mix & 0x1f)) - seed * state;
            cur.append(ch);
            // The mask 5 tests bits 0 and 2, and the chunk closes only when both are zero. Because
            // the append above runs first, a closed chunk always holds at least one character.
            if (((Integer.rotateLeft(hash, 12) + mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut, so no character is lost. An empty tail is
        // not added, so no returned chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Turns up to 32 ints into a running digest. Each element updates state and hash, a 64-bit
     * word is built from them, and outL[i] holds the XOR of the words for elements 0 through i.
     * Null or empty input gives an empty array.
     */
    public long[] mixLongs(int[] in) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x2c166316;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] outL = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The shift binds tighter than ^, and only the low five bits of v choose it, so v = 33
            // shifts like v = 1.
            int shifted = state ^ state << (v & 0x1f);
            int mixed = shifted + (Integer.rotateRight(hash, shifted & 0x1f) + ((hash | shifted) ^ hash & 0x384));
            // The + is evaluated before both XORs, so v enters as the sum v + mixed.
            hash = hash ^ Integer.lowestOneBit(seed) ^ v + mixed;
            state = mixed ^ (hash >> (hash & 0x1f)) + (0x2c166316 ^ mixed);
            // Precedence groups this as ((long) X << 32) ^ (739664662 & 0xffffffffL). The shift
            // moves the widened int wholly into the high half, and the low half of every word is
            // the same constant. XOR-ing that into acc makes the low half of outL equal the
            // constant at even indexes and zero at odd ones.
            acc ^= (long) (Integer.rotateLeft(739664662, 31) + hash ^ state) << 32 ^ 739664662 & 0xffffffffL;
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Folds two ints and the seed into one int with no loop over data. base starts symmetric in a
     * and b, but other uses a alone, so swapping the arguments feeds different values into the
     * final steps.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int mix = Integer.bitCount(base) ^ 0x2c166306;
        int step = mix ^ (base ^ mix ^ (base + 739664646) * 53);
        // step stays fixed during these three rounds and only base changes. Each round rotates
        // step by an amount taken from the previous base.
        for (int i = 0; i < 3; i++) {
            base = Integer.rotateRight(step, (base ^ Integer.rotateRight(base, step & 0x1f)) & 0x1f) + (seed + step);
        }
        int tail = base + Integer.rotateRight(step, step & 0x1f);
        int other = a ^ step ^ 0x2c166306;
        Integer.rotateLeft(tail, seed & 0x1f);
        // Three rounds of step -= seed ^ step, each reading the step left by the round before.
        for (int i = 0; i < 3; i++) {
            step -= seed ^ step;
        }
        int shifted = (tail >>> (seed & 0x1f)) - Integer.rotateLeft(other, step & 0x1f);
        int result = tail - (Integer.rotateLeft(shifted, tail & 0x1f) + Integer.rotateLeft(step, seed & 0x1f));
        // Subtraction binds tighter than ^, so this is (rotateLeft(shifted, 5) - step) ^ result.
        return Integer.rotateLeft(shifted, 5) - step ^ result;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64) and a null input gives an empty string. state, hash and diff carry from one
     * character to the next, so each output character depends on every earlier input character as
     * well as the current one.
     */
    public String scramble(String s) {
        int state = seed;
        int hash = 0x2c165ff0 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = state + (state + hash) * 151;
            int diff = hash - mixed;
            int rot = Integer.rotateRight(diff, diff & 0x1f);
            // rot & 3 is 0 to 3 and selects one of four updates. Branch 0 changes diff, branch 1
            // changes mixed, and branches 2 and 3 rewrite hash.
            int branch = rot & 3;
            if (branch == 0) {
                // hash - hash cancels, so this amounts to diff += seed - hash.
                diff += hash - hash - (hash - seed);
            } else if (branch == 1) {
                mixed ^= (mixed + mixed) * 93 - ((mixed | mixed) ^ mixed & 0x33);
            } else if (branch == 2) {
                hash = ((diff | diff) ^ diff & 0xe4) - (mixed << (mixed & 0x1f));
            } else {
                hash ^= (hash + hash) * 715 - ((hash | mixed) ^ hash & 0x324);
            }
            // The input character first enters the mix here, through hash ^ c, after the branch
            // has run.
            state = (mixed + diff) * 101 + (hash ^ c);
            int tail = hash - (seed ^ state);
            for (int j = 0; j < 3; j++) {
                tail = tail + ((diff | tail) ^ diff & 0xd2) - (Integer.reverse(seed) ^ state);
            }
            hash = tail + ((seed + state) * 19 + ((c | diff) ^ diff & 0x25f));
            // The low six bits give 0 to 63, and adding 32 yields a character from space (32)
            // through underscore (95). For example, a masked value of 33 gives 65, the letter A.
            out.append((char) (((Integer.rotateLeft(diff, 21) ^ state ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes ns
     * + key + a hex suffix derived from the key's hashCode and the running state, and each value
     * becomes String.valueOf of it. A null map gives an empty map and a null ns is treated as
     * empty. If two entries produce the same new key, put keeps the later value, so the result can
     * hold fewer entries than the input.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String ns) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 739664511;
        int mix = bitCount ^ 0x2c16627f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = ns == null ? "" : ns;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key is suffixed like
            // any other and contributes the hashCode of that text.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // + binds tighter than &, so the branch is (hash + state) & 3.
            int branch = hash + state & 3;
            if (branch == 0) {
                mix += state * h;
            } else if (branch == 1) {
                Integer.rotateRight(mix, mix & 0x1f);
                Integer.bitCount(seed);
            }
            int spread = hash * h + Integer.rotateLeft(mix, seed & 0x1f);
            int folded = hash - ((hash | h) ^ hash & 0x121);
            int shift = spread & 0x1f;
            // >> is arithmetic, so a negative folded shifts in one bits. shift is 0 to 31, and a
            // shift of 0 makes hash zero because folded - folded = 0.
            hash = folded - (folded >> shift);
            mix = spread + (Integer.rotateRight(spread, shift) ^ (spread + h) * 609);
            state = Integer.highestOneBit(mix) ^ mix ^ h * hash;
            int rounds = 2;
            // The body runs exactly twice, with rounds 2 and then 1. The else branch overwrites
            // mix with state ^ rounds.
            do {
                if ((mix + hash) * 807 <= mix) {
                    state += state * state - Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    mix = state ^ rounds;
                }
            } while (--rounds > 0);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits, so -1 gives ffffffff and 10 gives a.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 6) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 14, visiting them from the last kept element back to
     * the first. Each stored value is the value XOR-ed with the hash current at that point, not
     * the value itself. Buckets appear in the map in order of first use, and each list keeps the
     * visit order.
     */
    public Map<Integer, List<Integer>> bucketByIndex(int[] nums) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x2c166070;
        int m = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            // m - 1 - i walks the capped prefix backwards. For a 40-element array it reads
            // nums[31] down to nums[0] and never reads nums[32] to nums[39].
            int v = nums[m - 1 - i];
            for (int j = 0; j < 4; j++) {
                // Groups as (state - 739663984 * hash) ^ (hash ^ j). Because j differs in each of
                // the four rounds, the rounds do not repeat the same update.
                state = state - 739663984 * hash ^ (hash ^ j);
            }
            // The old hash cancels: hash - (hash + v - X) equals X - v, with X = (state +
            // 739663984) * 425.
            hash -= hash + v - (state + 739663984) * 425;
            int low = Integer.lowestOneBit(v) ^ 0x2c166070 ^ Integer.rotateRight(hash, seed & 0x1f);
            state = low + ((low | hash) ^ low & 0x350);
            // Clearing the sign bit keeps the remainder non-negative, so idx is 0 to 14; a masked
            // value of 37 lands in bucket 7.
            int idx = ((Integer.rotateLeft(739663984, 7) + hash ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(idx);
            // Each bucket list is created on first use, so buckets never hit are absent from the
            // map rather than present and empty.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
            bucket.add(Integer.valueOf(v ^ hash));
        }
        return out;
    }

    /**
     * Splits up to 32 values, in input order, into buckets 0 to 3. mix is set once from the seed
     * and never reassigned in the loop, so each stored value is v ^ mix with the same mix for the
     * whole call. XOR-ing a stored value with that mix gives the input back.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 739664292;
        int mix = reverseBytes ^ 0x2c1661a4;
        int len = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int step = hash - v + Integer.rotateRight(hash, hash & 0x1f);
            hash -= step * v;
            // Four rounds. A round takes the first branch when hash - step exceeds step (signed,
            // after wrap-around); otherwise it scales step by 525.
            for (int j = 0; j < 4; j++) {
                if (hash - step > step) step = hash - seed;
                else step = (step + hash) * 525 ^ ((hash | hash) ^ hash & 0x125);
            }
            int branch = ((hash | hash) ^ hash & 0x34f) & 3;
            if (branch == 0) {
                step = mix - v ^ hash >> (v & 0x1f);
            } else if (branch == 1) {
                hash -= (hash >> (step & 0x1f)) + ((step | step) ^ step & 0x81);
            } else {
                step = (Integer.reverse(hash) ^ step) - (step & 0x109 ^ (step | step));
            }
            // idx is 0 to 3 once the sign bit is cleared, and rotateLeft(mix, step & 0x1f) rotates
            // by 0 to 31.
            int bidx = ((step + Integer.rotateLeft(mix, step & 0x1f) ^ Integer.rotateLeft(hash, 8) ^ mix) & 0x7fffffff) % 4;
            List<Integer> bl = out.get(bidx);
            if (bl == null) { bl = new ArrayList<>(); out.put(bidx, bl); }
            bl.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, driven by salt0 and seed. mix and prev carry
     * across bytes, so each output byte depends on all earlier input bytes. A null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int salt0) {
        int mix = salt0 ^ seed;
        Integer.reverseBytes(mix);
        int len = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[len];
        int prev = 739663869;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is a signed byte, so b & 0x1f comes from its two's-complement bits; -1 gives a
            // rotation of 31.
            int rot = prev ^ Integer.rotateLeft(mix, b & 0x1f);
            int merged = mix | rot;
            mix ^= (mix & 0x21f ^ merged) + (merged ^ rot & 0x37c);
            int x = rot + rot;
            // * binds tighter than &, so q is the low two bits of (mix + mix) * 271, from 0 to 3.
            int q = (mix + mix) * 271 & 3;
            if (q == 0) {
                x ^= rot ^ seed;
            } else if (q == 1) {
                x = mix << (x & 0x1f);
            } else if (q == 2) {
                mix = mix ^ rot ^ rot * mix;
            } else if (q == 3) {
                mix ^= rot + b ^ (Integer.lowestOneBit(x) ^ x);
            } else {
                Integer.reverse(seed);
            }
            prev = Integer.highestOneBit(seed) ^ mix;
            // The cast keeps only the low eight bits, so a value of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(prev, 30) ^ mix ^ x);
        }
        return out;
    }

    /**
     * Builds one 64-bit word per element and stores the running XOR, so outL[i] covers elements 0
     * through i. At most 32 elements are read, and null gives an empty array.
     */
    public long[] foldLongs(int[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664305;
        int mix = reverseBytes ^ 0x2c1661b1;
        int n = (words == null ? 0 : Math.min(words.length, 32));
        long[] outL = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = words[i];
            int step = hash ^ state + mix;
            state ^= step ^ v;
            // state ^ state is zero, so this branch is taken exactly when v is negative.
            if ((state ^ state) > v) {
                state += step - mix;
                step = seed + mix;
            } else {
                mix ^= (state + mix) * 9 - (state - step);
            }
            // Groups as step ^ (step - mix - (state + step)).
            hash = step ^ step - mix - (state + step);
            // The high half is rotateLeft(hash, 20) ^ state ^ mix. The low half is hash as an
            // unsigned 32-bit value, because & 0xffffffffL drops the sign extension of the widened
            // int.
            acc ^= (long) (Integer.rotateLeft(hash, 20) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Counts the first 64 characters into 9 bins. Each character adds between 1 and 4, chosen by
     * mix & 3, to one bin picked from hash, rot and mix, so the bins sum to between n and 4n for n
     * processed characters. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 739664433;
        int mix = reverseBytes ^ 0x2c166231;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 2;
            int rot;
            do {
                Integer.rotateRight(hash, seed & 0x1f);
                Integer.rotateLeft(mix, c & 0x1f);
                rot = Integer.rotateLeft(mix, hash & 0x1f);
            } while (--rounds > 0);
            // The character enters mix here, through (c | mix) ^ (mix & 0x290), before hash is
            // updated from the new mix.
            mix -= (c | mix) ^ mix & 0x290;
            hash = hash + (Integer.rotateRight(mix, seed & 0x1f) ^ seed * hash) - (Integer.reverse(rot) ^ rot);
            // A masked value of 20 selects bin 20 % 9 = 2.
            int idx = ((Integer.rotateLeft(hash, 8) ^ rot ^ mix) & 0x7fffffff) % bins.length;
            // mix & 3 is 0 to 3 even for a negative mix, so each step adds 1 to 4; with mix & 3 =
            // 3 the bin grows by 4.
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Rewrites keys as ns + key + a hex suffix, with values passed through String.valueOf; a null
     * map gives an empty map. The key's hashCode enters the mixing only through h & 0x1f, which is
     * used as a shift amount.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String ns) {
        // Never reassigned below, so state equals seed for the whole call.
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664219;
        int mix = reverse ^ 0x2c16615b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (ns == null ? "" : ns);
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // These three rounds update mix and hash from each other and the fixed state. They run
            // before h is used, so they do not depend on the current key.
            for (int i = 0; i < 3; i++) {
                mix ^= (state | state) ^ state & 0x1a9 ^ (seed + hash) * 403;
                hash -= (state ^ mix) - Integer.rotateRight(mix, state & 0x1f);
            }
            int shift = h & 0x1f;
            int current = seed;
            int step = mix + ((state << shift) - (hash + current)) - current;
            hash = ((hash | state) ^ state & 0xa7) + (step >>> shift ^ (state ^ step));
            // hash - hash is zero, so this tests step == 0.
            if (hash - hash == step) {
                mix = step - ((current + state) * 555 + (h + step));
            } else {
                // hash ^ hash is zero, so this sets mix to step + hash.
                mix = step + ((hash ^ hash) + hash);
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 10) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values, visited from the last kept element back to the first, into a
     * TreeMap keyed 0 to 15. Iteration therefore yields buckets in ascending order regardless of
     * when each was first used. Each stored value is v ^ mix, using the mix just computed for that
     * element.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664475;
        int mix = reverseBytes ^ 0x2c16625b;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int rounds = 1;
            // Runs once. With rounds = 1 the body executes with next = 0, then rounds becomes 0
            // and the next pass breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) break;
                if ((hash ^ next) >= mix) {
                    mix += state ^ hash ^ (hash + v) * 759;
                } else {
                    mix -= ((state | hash) ^ state & 0x2e4) + (hash + next) * 237;
                }
                rounds = next;
            }
            for (int k = 0; k < 4; k++) {
                int x = mix ^ state;
                mix += x - x;
            }
            int spread = hash - (((state | state) ^ state & 0x3ba) + (state + hash));
            int blend = mix - (Integer.rotateLeft(state, mix & 0x1f) - mix * v);
            hash = spread ^ ((seed | blend) ^ blend & 0x247) + (Integer.lowestOneBit(blend) ^ spread);
            // hash - hash is zero and - binds before ^, so folded equals blend.
            int folded = blend ^ hash - hash;
            // folded ^ folded is zero, so mix becomes -(folded + state) * 301, with int
            // wrap-around.
            mix = (folded ^ folded) - (folded + state) * 301;
            int idx = ((Integer.rotateLeft(hash, 5) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Combines two ints and the seed in a fixed sequence of steps with no data loop. The result is
     * rotateLeft(mixed, 9) ^ scaled ^ acc.
     */
    public int combinePair(int u, int v) {
        int base = v ^ u ^ seed;
        int acc = Integer.reverseBytes(base) ^ 0x2c166372;
        // Since base = v ^ u ^ seed, the term base ^ u equals v ^ seed. Subtraction binds tighter
        // than ^, so 2821 is subtracted from it before the XORs.
        int mixed = 0x2c166372 ^ (base ^ u) - 2821 ^ (Integer.highestOneBit(base) ^ base);
        int scaled = (base + u) * 197;
        for (int i = 0; i < 4; i++) {
            acc -= mixed - mixed;
        }
        return Integer.rotateLeft(mixed, 9) ^ scaled ^ acc;
    }

    /**
     * Fills 15 bins over the first 64 positions of the string. Each position adds 1 to 4 (mix & 3
     * plus one) to one bin, so the bins sum to between n and 4n. state, hash and mix carry from
     * one position to the next.
     */
    public int[] shiftHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664618;
        int mix = reverse ^ 0x2c1662ea;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int branch = (Integer.highestOneBit(state) ^ mix) & 3;
            int rounds = 2;
            if (branch == 0) {
                hash += (state | mix) ^ state & 0xb4;
            } else if (branch == 1) {
                state -= Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            } else if (branch == 2) {
                mix ^= Integer.reverse(mix) ^ state;
            } else if (branch == 3) {
                mix -= mix >>> (state & 0x1f);
            } else {
                hash -= hash >>> (state & 0x1f);
            }
            int folded = mix - ((Integer.lowestOneBit(hash) ^ mix) + (Integer.reverse(mix) ^ mix));
            hash ^= state >> (state & 0x1f);
            mix = folded ^ folded + hash;
            // Runs twice. With next = 1, hash + 1 differs from hash, so state is rotated; with
            // next = 0 the sums are equal, so mix is updated instead.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) break;
                if (hash + next != hash) {
                    state = Integer.rotateLeft(state, hash & 0x1f);
                } else {
                    mix ^= (state | next) ^ state & 0x63;
                }
                rounds = next;
            }
            // - binds tighter than ^, so the index source is (rotateLeft(hash, 8) - mix) ^ state.
            // After the sign bit is cleared, % 15 gives 0 to 14.
            bins[((Integer.rotateLeft(hash, 8) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets up to 32 values in reverse order into a TreeMap keyed 0 to 7. Each stored value is
     * masked, v ^ mix for that element's mix, which is also the term folded into hash.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664759;
        int mix = reverseBytes ^ 0x2c166377;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // Four rounds, with rounds counting down from 4 to 1. The comparison uses the round
            // number, so the branch taken can change between rounds even when mix and state do
            // not.
            int rounds = 4;
            do {
                if (((mix | state) ^ mix & 0x50) > rounds) {
                    mix *= state;
                } else {
                    state = seed ^ mix;
                }
            } while (--rounds > 0);
            int sum = hash + (Integer.rotateRight(state, hash & 0x1f) + (state + v));
            mix += (Integer.highestOneBit(state) ^ mix) + (state + mix) * 755;
            int masked = v ^ mix;
            hash = sum + masked;
            // (state | state) ^ state & 0x166 equals state with bits 0x166 cleared.
            state ^= ((state | state) ^ state & 0x166) + (state + state) * 535;
            // The index source is (rotateLeft(hash, 27) + mix) ^ state. Clearing the sign bit
            // before % 8 keeps idx at 0 to 7.
            int idx = ((Integer.rotateLeft(hash, 27) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(Integer.valueOf(masked));
        }
        return out;
    }

    /**
     * Rewrites keys the same way as hashKeys but with a different mixing sequence. Each entry's h
     * and the carried mix, hash and state produce the hex suffix appended to ns + key, and values
     * become String.valueOf of the originals.
     */
    public Map<String, String> labelKeys(Map<String, String> in, String ns) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664174;
        int mix = reverseBytes ^ 0x2c16612e;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = ns == null ? "" : ns;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // + binds tighter than ^, so step = mix ^ (state + mix).
            int step = mix ^ state + mix;
            mix = step ^ Integer.rotateLeft(step, hash & 0x1f) + (hash & 0x245 ^ (hash | h));
            hash = (mix | state) ^ mix & 0x46;
            // The else branch runs only when state * h, with int wrap-around, equals hash.
            if (state * h != hash) {
                state = hash >>> (hash & 0x1f) ^ Integer.rotateRight(mix, h & 0x1f);
                hash += (h + state) * 979;
            } else {
                // state - state cancels, so mix drops by 2 * hash.
                mix -= state - state + (hash + hash);
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 30) ^ state ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Accumulates with addition instead of XOR: outL[i] is the wrap-around 64-bit sum of the words
     * for elements 0 through i. At most 32 elements are read, and null gives an empty array.
     */
    public long[] sumLongs(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 739664027;
        int mix = bitCount ^ 0x2c16609b;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] outL = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int step = state ^ (mix >>> (mix & 0x1f) ^ Integer.rotateRight(state, v & 0x1f));
            state = step + seed * step;
            int scaled = (mix + v) * 989;
            // The body runs exactly once.
            for (int round = 0; round < 1; round++) {
                // hash - hash cancels, so the subtracted term is just rotateRight(hash, state &
                // 0x1f).
                scaled = hash * v + ((scaled | state) ^ state & 0x179) - (hash - hash + Integer.rotateRight(hash, state & 0x1f));
            }
            int current = seed;
            hash ^= v + hash + (state ^ current);
            int sum = hash + scaled;
            // sum = hash + scaled wraps on overflow. sum < scaled therefore holds when hash is
            // negative and the addition does not wrap, or when a positive hash makes it wrap.
            if (sum < scaled) {
                int diff = scaled - sum * 609;
                mix = diff - (Integer.rotateRight(diff, current & 0x1f) + (diff - seed));
            } else {
                mix = Integer.rotateRight(hash, current & 0x1f) + (scaled ^ Integer.highestOneBit(scaled));
            }
            // acc += adds the packed word, and long overflow wraps silently, so the running sums
            // are taken modulo 2^64.
            acc += (long) (Integer.rotateLeft(hash, 11) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Buckets up to 32 values in reverse order into buckets 0 to 5, storing v ^ hash with the hash
     * just updated. state is never reassigned here, so it equals seed, and buckets appear in order
     * of first use.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int hash = 0x2c166354 ^ Integer.bitCount(state);
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            Integer.highestOneBit(hash);
            int top = Integer.highestOneBit(hash) ^ hash ^ state - hash;
            hash -= Integer.rotateLeft(top, seed & 0x1f) - top * top;
            // The ternary picks (state + v) * 657 unless (hash + state) * 163 wraps to exactly
            // hash. The chosen value is XOR-ed with seed, added to state ^ v, rotated by 25, added
            // to hash and XOR-ed with state. Then the sign bit is cleared and % 6 gives 0 to 5.
            int idx = ((Integer.rotateLeft((((hash + state) * 163 != hash ? (state + v) * 657
                    : top + ((hash >>> (hash & 0x1f)) - Integer.rotateLeft(hash, seed & 0x1f))) ^ seed) + (state ^ v), 25) + hash
                    ^ state) & 0x7fffffff) % 6;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(Integer.valueOf(v ^ hash));
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32 values and returns them sorted by insertion sort,
     * ascending or descending. The output holds derived values, not the inputs; the input array is
     * only read, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664730;
        int mix = reverseBytes ^ 0x2c16635a;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= mix - state + ((hash | state) ^ hash & 0x20e);
            int rot = Integer.rotateRight(state, seed & 0x1f);
            int step = rot - ((state | rot) ^ state & 0x3e1 ^ seed + hash);
            for (int k = 0; k < 4; k++) {
                state = state - ((state >> (state & 0x1f)) + (state ^ state)) + (seed + step) * 459;
            }
            // v enters only here and on the next line. Its low five bits choose this shift, and
            // the next line XORs in its highest set bit: 8 for v = 12, 0 for v = 0, 0x80000000 for
            // any negative v.
            mix = (state >>> (v & 0x1f)) - (step ^ seed);
            hash ^= Integer.highestOneBit(v);
            out[i] = Integer.rotateLeft(hash, 25) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i], j = i - 1;
            // Shifts elements that sort after key one place right. The strict comparison stops at
            // equal keys, so equal values keep their relative order. For example, derived values
            // [5, -2, 9] come out ascending as [-2, 5, 9].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rewrites keys as ns + key + a hex suffix and values as String.valueOf of the originals. The
     * suffix sequence never reads the key, so it depends only on seed and the entry's position in
     * iteration order.
     */
    public Map<String, String> stampKeys(Map<String, String> in, String ns) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x2c166334;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = ns == null ? "" : ns;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int step = hash & 0x15c ^ (seed | hash) ^ (0x2c166334 ^ state);
            state -= (state + 739664692) * 579 - (step + state) * 943;
            // This path runs only when state equals 14 exactly. Otherwise state, shifted left by
            // step's low five bits, is added to step.
            if (state == 14) {
                state ^= step + state - ((step | step) ^ step & 0x26d);
            } else {
                step += state << (step & 0x1f);
            }
            hash = step + 739664692;
            // - binds tighter than ^, so the suffix source is (rotateLeft(739664692, 23) - hash) ^
            // state.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(739664692, 23) - hash ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes using key and seed. Each input byte is added into mix,
     * which carries forward, so an output byte depends on that byte and every earlier one. Null
     * gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 739664396;
        int fixed = reverseBytes ^ 0x2c16620c;
        int len = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int current = seed;
            int step = hash + (fixed + current - Integer.rotateRight(hash, current & 0x1f));
            // mix becomes 2 * mix + b - step * step, where b is signed, -128 to 127.
            mix += mix + b - step * step;
            // mix - mix is zero, so hash = step ^ fixed ^ mix.
            hash = step ^ (fixed ^ mix) - (mix - mix);
            // & 3 after the rotation gives 0 to 3. Values 0 and 1 have their own updates, and both
            // 2 and 3 take the last branch.
            int branch = Integer.rotateLeft(hash, fixed & 0x1f) & 3;
            if (branch == 0) {
                hash = hash * mix - (hash & 0x27b ^ (hash | mix));
            } else if (branch == 1) {
                mix ^= ((b | hash) ^ hash & 0x6e) + Integer.rotateLeft(mix, hash & 0x1f);
            } else {
                hash += (hash + fixed) * 335;
            }
            // Groups as (rotateLeft(hash, 1) - fixed) ^ mix, and the cast keeps the low eight
            // bits.
            out[i] = (byte) (Integer.rotateLeft(hash, 1) - fixed ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line steps plus three rounds. The result is
     * rotateLeft(mixed - ((mixed - v) ^ (mixed - seed)), 11) ^ base ^ diff.
     */
    public int mixValue(int v) {
        int base = seed ^ v;
        int rev = Integer.reverseBytes(base) ^ 0x2c16612b;
        // >>> binds tighter than ^, so only the constant is shifted, by base & 0x1f, before the
        // XORs.
        int mixed = 0x2c16612b ^ (rev ^ base ^ 739664171 >>> (base & 0x1f));
        int diff = (rev ^ mixed) - (rev ^ seed);
        for (int i = 0; i < 3; i++) {
            int r = (base + diff) * 707;
            // (r | r) is r, so base becomes r with the bits of 0x257 cleared. Each round builds r
            // from the base left by the round before.
            base = r & 0x257 ^ (r | r);
        }
        return Integer.rotateLeft(mixed - (mixed - v ^ mixed - seed), 11) ^ base ^ diff;
    }

    /**
     * Packs a walk over a 16-by-16 window of the matrix into one long. Rows are visited from the
     * top and each row from its last kept column back to the first; null rows are skipped, and
     * short or jagged rows use their own width. The high 32 bits are rotateLeft(hash, 22) ^ state
     * ^ mix and the low 32 bits are hash. A null or empty matrix gives the packed starting values.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 739664340;
        int mix = bitCount ^ 0x2c1661d4;
        int hSize = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < hSize; i++) {
            int[] row = m[i];
            // A null row contributes no mixing steps at all.
            if (row != null) {
                int wSize = Math.min(row.length, 16);
                for (int j = 0; j < wSize; j++) {
                    // Rows longer than 16 keep only columns 0 to 15, read here from 15 down to 0.
                    int x = m[i][wSize - 1 - j];
                    int step = mix - ((hash | mix) ^ hash & 0x2ba ^ Integer.rotateLeft(mix, mix & 0x1f));
                    mix = step ^ (Integer.rotateLeft(hash, hash & 0x1f) ^ (Integer.reverse(step) ^ step));
                    int blend = state ^ ((mix | hash) ^ mix & 0x81);
                    // Two rounds. When k = 0 the else branch adds nothing, and when k = 1 it adds
                    // blend once.
                    for (int k = 0; k < 2; k++) {
                        if (hash * mix > mix) {
                            hash ^= mix ^ blend ^ blend - mix;
                        } else {
                            hash += blend * k;
                        }
                    }
                    int rounds = 3;
                    // Three rounds that feed blend and mix into each other before state is rebuilt
                    // from blend and hash.
                    do {
                        blend ^= hash >> (seed & 0x1f) ^ ((blend | mix) ^ blend & 0x64);
                        mix ^= (mix + blend) * 475;
                    } while (--rounds > 0);
                    state = blend + blend * hash;
                }
            }
        }
        // & 0xffffffffL keeps hash as an unsigned low half, so its sign does not spill into the
        // high bits.
        return (long) (Integer.rotateLeft(hash, 22) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Derives two positive longs from p, q and the seed, and returns their greatest common divisor
     * XOR-ed with a mixed int. Each operand is the absolute value of an input plus a derived byte
     * plus one, so both are at least 1 and the loop below never divides by zero.
     */
    public long gcdMix(int p, int q) {
        int s = p ^ q ^ seed;
        int rev = Integer.reverseBytes(s) ^ 0x2c166198;
        int sum = 739664280 + rev;
        int m = s - (739664280 * rev - sum);
        int branch = Integer.rotateRight(rev, 24) & 3;
        if (branch == 0) {
            m ^= sum;
        } else if (branch == 1) {
            // rev ^ rev is zero, so rev becomes m >>> (rev & 0x1f).
            rev = (rev ^ rev) + (m >>> (rev & 0x1f));
        } else if (branch == 2) {
            // The right side is rev with bit 2 cleared, so XOR-ing it into rev leaves only bit 2:
            // rev becomes rev & 4.
            rev ^= (rev | rev) ^ rev & 4;
        } else {
            m += m * m;
        }
        int b = 739664280 + Integer.rotateLeft(739664280, 24) ^ Integer.highestOneBit(rev);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: p =
        // -2147483648 gives 2147483648. m & 0xff adds 0 to 255.
        long x = Math.abs((long) p) + (m & 0xff) + 1L;
        long y = Math.abs((long) q) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Euclid's steps: for x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving 6 in x.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int (m ^ (rotateLeft(b, 16) - rev)) is sign-extended when XOR-ed with the long x, so
        // a negative value sets all 32 high bits of the result.
        return x ^ (m ^ Integer.rotateLeft(b, 16) - rev);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. The same string can land under different keys at different positions, and the map counts
     * how often each key was produced. Null elements count as the empty string, and keys appear in
     * order of first occurrence.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 739664551;
        int mix = bitCount ^ 0x2c1662a7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            state = (state ^ hash * state) + ((seed ^ mix) - (hash + hash));
            for (int k = 0; k < 4; k++) {
                int shift = hash & 0x1f;
                // >> is arithmetic, so a negative hash stays negative and takes this branch.
                if (hash >> shift <= 16) {
                    mix += hash << (seed & 0x1f);
                } else {
                    state ^= Integer.rotateRight(hash, shift) ^ (Integer.reverseBytes(hash) ^ state);
                }
            }
            hash ^= (hash + mix) * 13;
            int rounds = 2;
            // Two rounds. scaled cancels, so each round sets state to mix + (lowestOneBit(seed) ^
            // mix).
            do {
                int scaled = (state + mix) * 163;
                state = scaled + (mix - scaled + (Integer.lowestOneBit(seed) ^ mix));
            } while (--rounds > 0);
            String base = arr[i] == null ? "" : arr[i].trim();
            // & 0x1f gives 0 to 31, printed as one or two hex digits. So the string a1 with suffix
            // f and the string a with suffix 1f both produce key a1f and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(hash, 1) ^ state ^ mix) & 0x1f);
            // Stores 1 for a new key, otherwise the stored count plus one. Because of trimming, "
            // a " and "a" share the same base.
            out.put(key, (out.get(key) == null ? 1 : out.get(key) + 1));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed. The branch below depends on whether rot * mixed wraps to
     * exactly x, and the result is (rotateLeft(rot, 5) + mixed) ^ result.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int scaled = ((Integer.bitCount(k) ^ 0x2C166301) + k) * 23;
        // + binds tighter than ^, so this groups as (scaled + (...)) ^ (739664641 * k +
        // ((0x2C166301 | x) ^ 0x300)).
        int mixed = scaled + ((k ^ scaled) + (Integer.reverseBytes(scaled) ^ scaled)) ^ 739664641 * k + ((0x2C166301 | x) ^ 0x300);
        int rot = Integer.rotateLeft(k, mixed & 31);
        int diff;
        if (rot * mixed != x) {
            rot ^= mixed + rot;
            diff = k - (Integer.highestOneBit(x) ^ mixed ^ mixed - seed);
        } else {
            diff = (x ^ rot) - (k + mixed);
        }
        // rot >> (rot & 0x1f) is an arithmetic shift, so a negative rot contributes a negative
        // term.
        int result = diff + (seed * mixed + (rot >> (rot & 0x1f)));
        return Integer.rotateLeft(rot, 5) + mixed ^ result;
    }

    /**
     * Digests up to 32 longs, visited from the last kept element back to the first, into one long.
     * The high half is (rotateLeft(hash, 27) - mix) ^ state and the low half is hash. state is
     * never reassigned, so it equals seed, and null or empty input gives the packed starting
     * values.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664232;
        int mix = reverseBytes ^ 0x2c166168;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long value = arr[n - 1 - i];
            // Folds the long into an int by XOR-ing its halves: 0x0000000100000002 becomes 1 ^ 2 =
            // 3.
            int v = (int) (value ^ value >>> 32);
            int current = seed;
            int step = hash - (mix * current - (current ^ mix));
            for (int k = 0; k < 2; k++) {
                mix -= (state | step) ^ state & 0x1b7;
            }
            // state - state is zero, so folded = step ^ (state with the bits of 0x95 cleared).
            int folded = step ^ (state - state ^ ((state | state) ^ state & 0x95));
            hash = folded - ((mix + mix) * 955 - (seed + folded) * 869);
            // hash - hash cancels, so mix ^= v ^ state. This is the only place the element value
            // enters.
            mix ^= hash - hash + (v ^ state);
        }
        return (long) (Integer.rotateLeft(hash, 27) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Rewrites keys as ns + key + a hex suffix and values as String.valueOf of the originals. The
     * suffix sequence is built from seed, state, hash and mix; the key's text appears only in the
     * output string and not in the mixing.
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String ns) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739663951;
        int mix = reverseBytes ^ 0x2c16604f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = ns == null ? "" : ns;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int current = seed;
            int step = mix + mix * mix ^ ((hash | current) ^ hash & 0x384) + (state ^ current);
            hash -= state - current;
            int r = step + Integer.rotateRight(step, step & 0x1f);
            // Adds seed * hash twice, so r grows by 2 * seed * hash with wrap-around.
            for (int j = 0; j < 2; j++) {
                r += seed * hash;
            }
            mix = r + (Integer.rotateRight(hash, state & 0x1f) ^ r + hash);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 9) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each output is the input times a factor from 1 to 128, divided by
     * |mix| + 1, where mix and the factor come from the running state and the low 32 bits of the
     * input's IEEE 754 bit pattern. Multiplier and divisor are both positive and finite, so signs
     * are kept, zero stays zero, and NaN or infinity stay NaN or infinity.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664383;
        int mix = reverse ^ 0x2c1661ff;
        int m = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of the bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int shift = mix & 0x1f;
            int rot = Integer.rotateLeft(state, shift) ^ (Integer.bitCount(hash) ^ hash);
            int current = seed;
            // & 3 gives 0 to 3. Values 0 and 1 have their own branches, and 2 and 3 share the last
            // one.
            int branch = ((hash | current) ^ hash & 0xa1) & 3;
            if (branch == 0) {
                mix -= hash + mix + (hash ^ mix);
            } else if (branch == 1) {
                hash ^= rot - bits ^ ((rot | mix) ^ rot & 0x201);
            } else {
                mix = (rot ^ current) + (rot >> shift);
            }
            for (int k = 0; k < 3; k++) {
                int merged = rot | mix;
                mix += merged ^ rot & 0x13c;
                hash = rot & 0x357 ^ merged;
            }
            hash ^= (rot | mix) ^ rot & 0x2e6 ^ rot >> (mix & 0x1f);
            state = rot - (bits * mix - hash * hash);
            // Worked case: xs[i] = 2.0 with a masked value of 2 (factor 3) and mix = -5 gives 2.0
            // * 3 / 6 = 1.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = xs[i] * (((Integer.rotateLeft(hash, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Fills 12 bins over the first 64 characters. Each character adds (z & 3) + 1, from 1 to 4, to
     * a bin chosen from hash, state and z.
     */
    public int[] trigramHistogram(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        int hash = 739664495;
        for (int i = 0; i < n; i++) {
            // Creates a fresh three-slot array per character; the loop below adds one term per
            // slot to state.
            int[] grams = new int[3];
            char c = s.charAt(i);
            int step = seed ^ state;
            hash -= step - state ^ (Integer.highestOneBit(hash) ^ step);
            state += (step + hash) * 33;
            grams[0] = Integer.bitCount(hash) ^ hash;
            grams[1] = Integer.bitCount(state) ^ step;
            grams[2] = Integer.rotateRight(hash, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                state += (Integer.highestOneBit(grams[j]) ^ hash) + (hash + hash);
            }
            // step - step is zero, so the first branch runs exactly when hash is non-negative.
            if (step - step <= hash) {
                hash = (hash + hash) * 835;
                step -= ((step | hash) ^ step & 0x29d) - (step >> (step & 0x1f));
            } else {
                state += ((hash | state) ^ hash & 0x278) - Integer.rotateRight(state, hash & 0x1f);
            }
            int g = step + (Integer.highestOneBit(seed) ^ hash);
            int z = g - (seed * hash + ((g | g) ^ g & 0x15a));
            // Clearing the sign bit keeps the bin index at 0 to 11.
            bins[((Integer.rotateLeft(hash, 29) ^ state ^ z) & 0x7fffffff) % 12] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Works like scramble but reads the first 64 characters from last to first and appends in that
     * order, so output character i comes from input character n - 1 - i. For abc the characters
     * are processed c, b, a, and output characters lie between 32 and 95.
     */
    public String reverseScramble(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664681;
        int mix = reverseBytes ^ 0x2c166329;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For a 70-character input n is 64, so this reads s[63] down to s[0].
            char c = s.charAt(n - 1 - i);
            int scaled = (mix + hash) * 603;
            int shift = c & 0x1f;
            // Both shifts are arithmetic. shift comes from the character's low five bits, so A and
            // a both give 1 at this step.
            int step = hash - ((hash >> shift) + (hash >> (seed & 0x1f)));
            state += Integer.rotateLeft(scaled, shift);
            mix = scaled + step * state;
            if (((step | step) ^ step & 0x3ce) <= state) {
                hash = step ^ (mix + step) * 475 + (state ^ state);
                state ^= (c + hash) * 653;
            } else {
                hash = step & 0x67 ^ (c | step);
            }
            // The low six bits plus 32 give a character from space through underscore.
            out.append((char) (((Integer.rotateLeft(hash, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to 32 elements, deriving a value per position from the running base, hash and mix.
     * Returns the last index whose derived value equals target, or -1 when none matches or the
     * array is null or empty.
     */
    public int findMatch(int[] arr, int target) {
        int base = seed ^ target;
        int bitCount = Integer.bitCount(base);
        int hash = 739663976;
        int mix = bitCount ^ 0x2c166068;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = hash & 0x1f;
            int step = mix - (hash * base - Integer.rotateRight(mix, shift));
            int spread = base + (step * step - (Integer.bitCount(base) ^ hash));
            mix = step + ((spread + x) * 569 - Integer.rotateRight(hash, shift));
            // spread ^ spread is zero, so this branch runs when mix is zero or negative.
            if ((spread ^ spread) >= mix) {
                hash ^= (x + hash) * 109;
                mix += Integer.rotateLeft(hash, hash & 0x1f);
            } else {
                spread = seed * hash - (mix + hash);
            }
            base = Integer.rotateRight(spread, mix & 0x1f);
            // idx is overwritten on each match, so a later match replaces an earlier one, and the
            // loop never stops early.
            if ((Integer.rotateLeft(hash, 23) ^ base ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Packs a walk over a 16-by-16 window into one long, reading rows from the top and columns
     * left to right and skipping null rows. The high half is (rotateLeft(hash, 27) - mix) ^ state
     * and the low half is hash as unsigned.
     */
    public long hashGrid(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739663824;
        int mix = reverseBytes ^ 0x2c165fd0;
        int hSize = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < hSize; i++) {
            int[] row = m[i];
            if (row != null) {
                int wSize = Math.min(row.length, 16);
                for (int j = 0; j < wSize; j++) {
                    int x = m[i][j];
                    int current = seed;
                    // state + current - (current + state) cancels, so step starts as mix.
                    int step = mix + (state + current - (current + state));
                    int rounds = 4;
                    do {
                        // Each of the four rounds sets step to 2 * step - x, so afterwards step is
                        // 16 * mix - 15 * x with wrap-around. hash reads each intermediate step.
                        step += step - x;
                        hash -= step - seed ^ state * hash;
                    } while (--rounds > 0);
                    for (int k = 0; k < 3; k++) {}
                    int shift = x & 0x1f;
                    int rot = Integer.rotateLeft(step, shift);
                    // rot >> shift is arithmetic, so state keeps rot's sign; shift is the low five
                    // bits of x.
                    state = rot >> shift;
                    mix = rot + state + rot * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 27) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values in input order into a TreeMap keyed 0 to 2, storing v ^ mix with the
     * mix just computed.
     */
    public Map<Integer, List<Integer>> bucketTriple(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664741;
        int mix = reverseBytes ^ 0x2c166365;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = state - (state << (state & 0x1f) ^ ((seed | hash) ^ hash & 0xd));
            int spread = ((mix | v) ^ mix & 0x16) + Integer.rotateRight(step, mix & 0x1f);
            int folded = step - (Integer.lowestOneBit(spread) ^ spread);
            // - binds tighter than &, so branch is (folded - seed) & 3.
            int branch = folded - seed & 3;
            if (branch == 0) {
                int delta = (Integer.lowestOneBit(hash) ^ spread) + (folded << (folded & 0x1f));
                spread ^= delta;
            } else if (branch == 1) {
                hash = (spread ^ hash) + (Integer.bitCount(spread) ^ hash) ^ hash;
            } else if (branch == 2) {
                int delta = spread ^ folded;
                // spread ^= spread ^ folded leaves spread equal to folded.
                spread ^= delta;
            } else {
                hash = folded * v ^ folded + v;
            }
            state = folded - (spread - v + (spread + folded));
            mix = (Integer.lowestOneBit(spread) ^ spread) + spread;
            // Clearing the sign bit keeps the index at 0 to 2.
            int idx = ((Integer.rotateLeft(hash, 19) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32 values, then sorts them by selection sort,
     * ascending unless descending is set. The output holds derived values, and the input array is
     * only read.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664380;
        int mix = reverse ^ 0x2c1661fc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = mix - (Integer.reverseBytes(state) ^ mix);
            int doubled = hash + (seed + hash);
            mix = step + ((doubled + state) * 477 - (step << (v & 0x1f)));
            hash = doubled ^ Integer.rotateLeft(doubled, mix & 0x1f);
            Integer.reverse(v);
            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateRight(hash, state & 0x1f) - hash * hash;
            }
            for (int k = 0; k < 4; k++) {
                int folded = hash ^ (seed * mix ^ mix + mix);
                hash = folded - (folded * folded ^ state >> (state & 0x1f));
            }
            state ^= mix + mix - hash * state;
            out[i] = Integer.rotateLeft(hash, 30) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest (or largest) of out[i..len-1] and swaps it into place
            // i. For [3, 1, 2] ascending the passes give [1, 3, 2] then [1, 2, 3]. The swap can
            // reorder equal values, so the sort is not stable; when best is i the swap changes
            // nothing.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 values in input order into buckets 0 to 5, storing v ^ mix with the mix
     * computed for that element. The map is a LinkedHashMap, so buckets appear in order of first
     * use.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664328;
        int mix = reverse ^ 0x2c1661c8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(mix, hash & 0x1f);
            int current = seed;
            int step = mix + (rot + ((hash | current) ^ hash & 4));
            int square = hash * hash ^ hash >>> (current & 0x1f);
            int merged = state | step;
            int folded;
            // The first branch runs unless (state & 0x29c) ^ merged equals square exactly.
            if ((state & 0x29c ^ merged) != square) {
                folded = step - ((merged ^ state & 0x65) + step * v);
            } else {
                folded = step + (state + state);
            }
            hash = square + (state ^ v);
            mix = folded - (state ^ current ^ ((square | folded) ^ square & 0xb7)) ^ state * current;
            // state - mix is computed with wrap-around, so a large difference can wrap negative
            // and take the else branch.
            if (state - mix >= 16) {
                hash = hash & 0x343 ^ (hash | current);
                state = hash - state + (hash ^ v);
            } else {
                state = (state + hash) * 375 ^ mix >>> (v & 0x1f);
            }
            int idx = ((Integer.rotateLeft(hash, 17) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s together with key and seed into one int. For a null or
     * empty string the loop is skipped, and the starting hash, base and mix are combined directly.
     */
    public int hashString(String s, int key) {
        int base = key ^ seed;
        int reverse = Integer.reverse(base);
        int hash = 739664370;
        int mix = reverse ^ 0x2c1661f2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int rounds = 2;
            char c = s.charAt(i);
            int step = hash ^ (base >> (hash & 0x1f)) - (Integer.highestOneBit(seed) ^ mix);
            int spread = step ^ base ^ seed + step;
            // Runs twice, with next = 1 and then 0. Each pass either subtracts a rotated and
            // shifted mix or resets mix to seed ^ base.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) break;
                if ((mix + next) * 171 <= next) {
                    mix -= Integer.rotateLeft(mix, spread & 0x1f) ^ mix << (seed & 0x1f);
                } else {
                    mix = seed ^ base;
                }
                rounds = next;
            }
            // The character enters only here, through (mix | c). base then absorbs hash and
            // carries it to the next character.
            hash = spread ^ ((mix | c) ^ mix & 0x2a2 ^ Integer.rotateRight(spread, mix & 0x1f));
            base += hash * mix ^ Integer.rotateRight(hash, base & 0x1f);
        }
        return Integer.rotateLeft(hash, 2) ^ base ^ mix;
    }

    /**
     * Rewrites keys the same way as hashKeys but walks the entries with an explicit Iterator;
     * nothing is removed from the input. Each entry's hashCode reaches the suffix only through
     * sched[0], whose low five bits set one of the shifts subtracted from hash.
     */
    public Map<String, String> prefixKeysIter(Map<String, String> in, String ns) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739663863;
        int mix = reverse ^ 0x2c165ff7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (ns == null ? "" : ns);
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] sched = new int[3];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            hash ^= Integer.rotateLeft(state, state & 0x1f);
            int step = mix - ((Integer.bitCount(state) ^ hash) + ((mix | hash) ^ mix & 0x2d9));
            sched[0] = (h + hash) * 873;
            sched[1] = state ^ step;
            sched[2] = (seed | state) ^ state & 0x238;
            for (int j = 0; j < 3; j++) {
                hash -= state >> (sched[j] & 0x1f);
            }
            // Four rounds that compare hash * state, with wrap-around, against the round number.
            // The else branch replaces step.
            for (int j = 0; j < 4; j++) {
                if (hash * state <= j) {
                    state -= (seed | hash) ^ hash & 0x207;
                } else {
                    step = state ^ hash;
                }
            }
            mix = step - (Integer.reverseBytes(step) ^ state ^ (hash + hash) * 27);
            // Groups as (rotateLeft(hash, 8) - mix) ^ state before hex formatting.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 8) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, closing a chunk when bit 0
     * of the mixed value is zero after the character is appended. Joined in order, the chunks give
     * back that prefix. The character's value does not reach the mix, so the cut points depend
     * only on seed and position.
     */
    public List<String> splitAlternating(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664286;
        int mix = reverseBytes ^ 0x2c16619e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix -= (mix << (state & 0x1f)) + hash * hash;
            int current = seed;
            int shifted = hash << (state - (hash - current - (Integer.lowestOneBit(current) ^ hash)) & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= (mix | hash) ^ mix & 0x149 ^ mix << (hash & 0x1f);
            }
            hash = hash - mix - (hash + mix);
            state = shifted + (hash >> (shifted & 0x1f) ^ (mix + shifted) * 29);
            cur.append(c);
            // The test takes (rotateLeft(hash, 9) + mix) ^ state, then & 1 checks its lowest bit.
            if (((Integer.rotateLeft(hash, 9) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * First runs v through a new HashMixer's mixInt, then mixes that result with the seed, so the
     * result depends on whatever mixInt returns for v.
     */
    public int mixViaHelper(int v) {
        HashMixer h = new HashMixer();
        int m = h.mixInt(v);
        int base = seed ^ m;
        int rev = Integer.reverse(base) ^ 0x2c16623d;
        int step = 739664445 + Integer.rotateLeft(base, m & 0x1f);
        int sum = rev + step;
        int r = step ^ sum * 629 + sum * 997;
        int s = base + ((rev >>> (step & 0x1f)) + ((m | rev) ^ rev & 0x25d)) - (Integer.lowestOneBit(rev) ^ r);
        for (int i = 0; i < 3; i++) {
            // r + s != r holds exactly when s is non-zero, so only a zero s takes the else branch.
            if (r + s != r) rev -= Integer.lowestOneBit(rev) ^ s;
            else s = s & 0x9f ^ (s | r);
        }
        int result = s - (seed * rev + Integer.rotateLeft(s, rev & 0x1f));
        int rounds = 2;
        // Two rounds. The first sets r = rev * 2 and the second r = rev, so r leaves the loop
        // equal to the final rev.
        do {
            rev ^= Integer.rotateRight(rev, rev & 0x1f) - (r ^ Integer.reverseBytes(rev));
            r = rev * rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(r, 3) + rev ^ result;
    }

    /**
     * Scans up to 32 elements and returns the last position whose derived value equals targetHash.
     * Returns -1 when nothing matches or the input is null or empty.
     */
    public int findIndex(int[] arr, int targetHash) {
        int base = seed ^ targetHash;
        int reverse = Integer.reverse(base);
        int hash = 739664684;
        int mix = reverse ^ 0x2c16632c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int step = (hash + hash) * 117 ^ (base ^ mix);
            for (int k = 0; k < 3; k++) {
                mix -= (mix >> (base & 0x1f)) - ((base | mix) ^ base & 0x193);
            }
            int spread = base + (Integer.rotateRight(mix, step & 0x1f) ^ step + base);
            // spread ^ spread is zero and + binds tighter than ^, so the first term is step ^ (x +
            // step).
            hash = (step ^ x + step + (spread ^ spread)) + (Integer.bitCount(spread) ^ spread);
            base = spread ^ (Integer.lowestOneBit(spread) ^ hash);
            // Compares (rotateLeft(hash, 18) - mix) ^ base with targetHash; idx is overwritten on
            // each match.
            if ((Integer.rotateLeft(hash, 18) - mix ^ base) == targetHash) idx = i;
        }
        return idx;
    }

    /**
     * Rewrites keys as ns + key + a hex suffix, while values pass through String.valueOf
     * unchanged. The suffix comes from the key's hashCode and the running state, hash and mix,
     * which carry from entry to entry.
     */
    public Map<String, String> tagValues(Map<String, String> in, String ns) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664771;
        int mix = reverseBytes ^ 0x2c166383;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (ns == null ? "" : ns);
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += Integer.reverseBytes(mix) ^ state;
            int step = hash - h + (mix + state + ((mix | h) ^ mix & 0x26));
            // The branch is (state | step) ^ (state & 0xf3), masked to 0 to 3. Values 0 and 1 have
            // their own branches, and 2 and 3 share the last one.
            int branch = ((state | step) ^ state & 0xf3) & 3;
            if (branch == 0) {
                mix -= step + state;
            } else if (branch == 1) {
                step ^= Integer.rotateRight(state, mix & 0x1f);
            } else {
                state -= step * step;
            }
            hash = step ^ ((h | state) ^ state & 0x90);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(hash, 31) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills 13 bins over the first 64 characters, read from last to first. Each character adds 1
     * to 4 to one bin, and a null string gives all zeros.
     */
    public int[] charHistogramMod(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664611;
        int mix = reverseBytes ^ 0x2c1662e3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // * binds tighter than &, so branch is the low two bits of (hash + hash) * 961; 2 and
            // 3 share the last branch.
            int branch = (hash + hash) * 961 & 3;
            if (branch == 0) {
                int current = seed;
                state ^= (state + current) * 237 - current * hash;
            } else if (branch == 1) {
                mix ^= (seed + hash) * 119 - (hash - hash);
            } else {
                state -= (seed + hash) * 949 + (hash ^ state);
            }
            int step = hash ^ (Integer.reverse(c) ^ state ^ state - mix);
            int spread = step ^ (step + mix) * 447;
            int folded = (spread ^ c) + (spread + c) * 711;
            // The first branch runs only when folded equals seed + mix exactly. Otherwise mix is
            // replaced with bitCount(folded) ^ folded.
            if (seed + mix == folded) {
                int shifted = folded - (state >>> (state & 0x1f));
                folded = shifted - ((shifted | shifted) ^ shifted & 0x186);
            } else {
                mix = Integer.bitCount(folded) ^ folded;
            }
            state = mix ^ folded ^ seed + mix;
            hash = folded * folded - (folded + state) * 949;
            // bins.length is 13, so idx is 0 to 12.
            int idx = ((Integer.rotateLeft(hash, 20) - mix ^ state) & 0x7FFFFFFF) % bins.length;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from 0 to 1f.
     * The suffix comes from each string's hashCode and the running state. Nulls count as the empty
     * string with hashCode 0.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664710;
        int mix = reverseBytes ^ 0x2c166346;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            int step = mix - (((mix | hc) ^ mix & 0x20a) - (hash ^ mix));
            int rounds = 4;
            // Runs four times with next = 3, 2, 1, 0. next both feeds the else update and sets its
            // shift amount.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) break;
                if (step - seed > hash) {
                    hash = (hash + state) * 7 ^ Integer.rotateLeft(state, hc & 0x1f);
                } else {
                    step += ((state | next) ^ state & 0x3e1) + (step << (next & 0x1f));
                }
                rounds = next;
            }
            hash ^= step - seed;
            int spread = step + hash * hash;
            // The first branch runs only when (hash | spread) ^ (hash & 0x245) equals the string's
            // hashCode.
            if (((hash | spread) ^ hash & 0x245) == hc) {
                hash = hash + hash * hc ^ Integer.bitCount(spread) ^ ((spread | spread) ^ spread & 0xc5);
            } else {
                state ^= spread + spread;
            }
            int shift = hash & 0x1f;
            state += Integer.rotateLeft(state, shift) - (state >>> shift);
            mix = spread - ((hc + spread) * 525 ^ seed + spread);
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(hash, 22) ^ state ^ mix) & 0x1f);
            out.put(key, (out.get(key) == null ? 1 : out.get(key) + 1));
        }
        return out;
    }

    /**
     * Running XOR digest over up to 32 ints: out[i] is the XOR of the packed words for elements 0
     * through i. Each word has high half rotateLeft(hash, 21) ^ state ^ mix and low half hash as
     * unsigned.
     */
    public long[] cumulativeMix(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664387;
        int mix = reverseBytes ^ 0x2c166203;
        int n = (vals == null ? 0 : Math.min(vals.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            // state - state is zero, so step = hash ^ ((mix + mix) * 699).
            int step = hash ^ ((mix + mix) * 699 ^ state - state);
            int rounds = 4;
            int current;
            // Four rounds. current is seed in each, and it stays set after the loop for the
            // updates that follow.
            do {
                current = seed;
                int scaled = (state + state) * 705 ^ mix + current;
                state = scaled + ((scaled << (mix & 0x1f)) - step * current);
            } while (--rounds > 0);
            mix = mix + (step * current + (mix ^ current)) ^ (state ^ current);
            state = state - x ^ current * mix;
            if ((mix + step) * 89 > step) {
                step -= mix - mix - (Integer.reverse(step) ^ mix);
                state ^= state >>> (x & 0x1f);
            } else {
                // mix ^ mix is zero, so mix grows by (state + state) * 571.
                mix -= (mix ^ mix) - (state + state) * 571;
            }
            // An arithmetic shift by step's own low five bits: step = -1 gives -1, and step = 4
            // gives 0.
            hash = step >> (step & 0x1f);
            acc ^= (long) (Integer.rotateLeft(hash, 21) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in reverse. Characters are read from last to first and
     * appended in that order, so joining the chunks gives the reversed prefix; abc gives cba. A
     * chunk closes when bit 2 of the mixed value is zero.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664685;
        int mix = reverseBytes ^ 0x2c16632d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds with state fixed. Each round hash gains state ^ mix and mix loses
            // rotateLeft(state, seed & 0x1f).
            for (int k = 0; k < 4; k++) {
                hash += state ^ mix;
                mix -= Integer.rotateLeft(state, seed & 0x1f);
            }
            Integer.bitCount(seed);
            state = hash * mix;
            // The character enters here as hash += (hash - c) ^ (mix << (mix & 0x1f)).
            hash += hash - c ^ mix << (mix & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(hash, 8) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Packs a walk over a 16-by-16 window into one long, reading rows from the top and each row
     * from its last kept column back to the first; null rows are skipped. The high half is
     * (rotateLeft(hash, 30) + mix) ^ state and the low half is hash as unsigned.
     */
    public long hashMatrixFold(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664404;
        int mix = reverse ^ 0x2c166214;
        int hSize = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < hSize; i++) {
            int[] row = m[i];
            if (row != null) {
                int wSize = Math.min(row.length, 16);
                for (int j = 0; j < wSize; j++) {
                    // Two derived terms per cell; the loop below subtracts y * mix ^ step * y for
                    // each term y.
                    int[] dots = new int[2];
                    int x = m[i][wSize - 1 - j];
                    int step = hash - state * x;
                    mix ^= (x + step) * 909 + (state + step);
                    dots[0] = mix >>> (step & 0x1f);
                    dots[1] = seed + mix;
                    for (int k = 0; k < 2; k++) {
                        int y = dots[k];
                        step -= y * mix ^ step * y;
                    }
                    // Rotation keeps every bit, so this is true exactly when step is zero.
                    if (Integer.rotateRight(step, seed & 0x1f) == 0) {
                        mix ^= Integer.bitCount(mix) ^ step;
                    } else {
                        state = mix & 0x2bb ^ mix;
                    }
                    hash = step + mix + (step << (mix & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 30) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed in straight-line steps with two branch points. The result is
     * rotateLeft(hash, 26) ^ spread ^ mix.
     */
    public int combineBits(int u, int v) {
        int base = v ^ u ^ seed;
        int bitCount = Integer.bitCount(base);
        int hash = 739664142;
        int mix = bitCount ^ 0x2c16610e;
        int low = base ^ Integer.lowestOneBit(u) ^ 0x84eede1c;
        int spread = low + (low >>> (mix & 0x1f));
        // Masked to 0 to 3. Values 0 and 1 have their own branches, and 2 and 3 share the last
        // one.
        int branch = ((spread | 0x2c16610e) ^ spread & 0x1e8) & 3;
        if (branch == 0) {
            hash = (u + spread) * 971;
        } else if (branch == 1) {
            mix ^= spread >> (seed & 0x1f);
        } else {
            hash = 0x2c16610e ^ seed + mix - Integer.rotateLeft(739664142, u & 0x1f);
        }
        int current = seed;
        // hash - seed, with wrap-around, is not smaller than hash when seed is zero, or negative
        // without overflow, or when a positive seed makes the subtraction wrap.
        if (hash - current >= hash) {
            int folded = spread - current ^ (hash ^ current);
            hash = (Integer.reverseBytes(folded) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f) ^ folded;
        } else {
            mix -= (mix | spread) ^ mix & 0x1ea;
        }
        return Integer.rotateLeft(hash, 26) ^ spread ^ mix;
    }

    /**
     * Mixes two ints and the seed. The branch compares x against a value fixed by the constants.
     */
    public int mixShift(int x, int y) {
        int v = y ^ x ^ seed;
        int reverse = Integer.reverse(v);
        int hash = 739664556;
        int mix = reverse ^ 0x2c1662ac ^ v * x - (0x2c1662ac ^ x);
        if ((Integer.highestOneBit(739664556) ^ 0x2c1662ac) < x) {
            hash = (x * mix ^ ((0x2c1662ac | v) ^ 0x2ac)) - (Integer.highestOneBit(v) ^ mix);
        } else {
            mix ^= (Integer.reverseBytes(739664556) ^ mix) - Integer.rotateLeft(mix, seed & 0x1f);
        }
        // hash ^ mix ^ hash cancels to mix.
        int folded = hash ^ mix ^ hash;
        // + binds tighter than ^, so this groups as (v >>> (hash & 0x1f)) ^ v ^ (rotateLeft(...) +
        // mix).
        return v >>> (hash & 0x1f) ^ v ^ Integer.rotateLeft(folded - (Integer.bitCount(seed) ^ folded), 16) + mix;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f. The suffix comes
     * from the string's hashCode and state carried over from earlier elements. Nulls count as the
     * empty string with hashCode 0.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664599;
        int mix = reverseBytes ^ 0x2c1662d7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            int product = hash * state;
            int rounds = 2;
            // Two rounds. product is fixed for this element, computed beforehand from hash and
            // state.
            do {
                mix ^= (mix + state) * 93;
                state += state * product;
            } while (--rounds > 0);
            hash = (hc + state) * 175;
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(hash, 13) - mix ^ state) & 0x1f);
            out.put(key, (out.get(key) == null ? 1 : out.get(key) + 1));
        }
        return out;
    }

    /**
     * Digests up to 32 longs in input order into one long. The high half is (rotateLeft(hash, 1) -
     * mix) ^ state and the low half is hash as unsigned.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664244;
        int mix = reverse ^ 0x2c166174;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            for (int k = 0; k < 1; k++) {
                // state ^ state is zero, so mix restarts from 0 for each element before the step
                // below subtracts from it.
                mix = state ^ state;
                hash ^= hash + state;
            }
            // + binds tighter than ^, so the folded long, (int) (value ^ value >>> 32), is XOR-ed
            // into hash + (state >>> (hash & 0x1f)).
            int step = hash + (state >>> (hash & 0x1f)) ^ (int) (value ^ value >>> 32);
            mix -= Integer.rotateLeft(step, step & 0x1f);
            hash = step + step - (mix + mix) * 251;
            state += (hash >>> (mix & 0x1f)) - (state + state) * 389;
        }
        return (long) (Integer.rotateLeft(hash, 1) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed through two rounds and one branch. p = v ^ u ^ seed is symmetric
     * in u and v, but the shift by u & 0x1f uses u alone.
     */
    public int mixMask(int u, int v) {
        int p = v ^ u ^ seed;
        int reverseBytes = Integer.reverseBytes(p);
        int hash = 739664205;
        int q = reverseBytes ^ 0x2C16614D;
        for (int i = 0; i < 2; i++) {
            q ^= q - seed ^ Integer.rotateRight(739664205, p & 0x1f);
        }
        if ((0x2C16614D ^ q) <= p) {
            q += Integer.rotateRight(739664205, 13) ^ (seed + q) * 123;
        } else {
            hash = 739664205 - (p + p) * 597;
        }
        int step = q - (p >>> (u & 0x1f) ^ ((hash | p) ^ hash & 0x206));
        int folded = step - (hash + hash + (p ^ step));
        return Integer.rotateLeft(hash + ((folded << (seed & 0x1f)) + ((hash | folded) ^ hash & 0xd1)), 6) + folded ^ p;
    }

    /**
     * Packs a walk over a 16-by-16 window into one long, rows from the top and columns left to
     * right, skipping null rows. The low 32 bits are always 739664099 & 0xffffffffL, so only the
     * high half varies with the input.
     */
    public long accumulateMatrix(int[][] m) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x2c1660e3;
        int hSize = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < hSize; i++) {
            int[] row = m[i];
            if (row != null) {
                int wSize = Math.min(row.length, 16);
                for (int j = 0; j < wSize; j++) {
                    int x = m[i][j];
                    // hash drops by the same amount, (seed + 739664099) * 349, at every cell.
                    // After k cells it is the start value minus k times that amount, with
                    // wrap-around.
                    hash -= (seed + 739664099) * 349;
                    for (int k = 0; k < 2; k++) {
                        // Two rounds, each rotating state right by 3 and subtracting hash +
                        // 739664099.
                        state = Integer.rotateRight(state, 3) - (hash + 739664099);
                    }
                    int scaled = (hash + 739664099) * 101;
                    // The cell value enters here. scaled - scaled is zero, so state = scaled + (x
                    // + scaled) * 243.
                    state = scaled + ((x + scaled) * 243 - (scaled - scaled));
                }
            }
        }
        return (long) (Integer.rotateLeft(739664099, 20) - hash ^ state) << 32 ^ 739664099 & 0xffffffffL;
    }

    /**
     * Fills 12 bins over the first 64 characters, each character adding 1 to 4 to the bin chosen
     * from hash, mix and state.
     */
    public int[] hashHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 739664146;
        int mix = reverse ^ 0x2c166112;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = mix ^ (seed ^ hash) - (mix + hash);
            // The character only sets the rotation amount, c & 0x1f, so characters 32 apart, such
            // as A and a, rotate hash alike.
            hash = Integer.rotateRight(hash, c & 0x1f);
            mix = (step + (Integer.lowestOneBit(state) ^ hash) ^ (hash + hash) * 427) - ((hash & 0x224 ^ hash) - (state & 0x4b ^ state));
            bins[((Integer.rotateLeft(hash, 1) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Running XOR digest over up to 32 ints: outL[i] is the XOR of the packed words for elements 0
     * through i. Each word has high half rotateLeft(hash, 12) ^ state ^ mix and low half hash as
     * unsigned.
     */
    public long[] prefixLongs(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 739664235;
        int mix = reverseBytes ^ 0x2c16616b;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] outL = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            hash += ((mix | v) ^ mix & 0x2a9) - (state ^ mix);
            for (int k = 0; k < 2; k++) {
                int current = seed;
                // Two rounds. Each compares (state & 0x2b4) ^ (state | seed) with state, and the
                // else branch resets hash from state, seed and mix.
                if ((state & 0x2b4 ^ (state | current)) == state) {
                    state ^= ((state | hash) ^ state & 0x3e) + (hash << (v & 0x1f));
                } else {
                    hash = state ^ current ^ mix >>> (mix & 0x1f);
                }
            }
            // state is rebuilt here from mix, v and seed. The values the rounds above left in
            // state reach the result only through hash.
            state = (mix << (seed & 0x1f)) - v + (mix ^ v);
            for (int k = 0; k < 2; k++) {
                hash -= mix ^ state;
            }
            acc ^= (long) (Integer.rotateLeft(hash, 12) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Running XOR digest over up to 32 ints: outL[i] XORs the words for elements 0 through i. Each
     * word has low half folded as unsigned and high half (rotateLeft(folded, 13) - hash) ^ state.
     */
    public long[] rollingHash(int[] in) {
        int state = seed;
        int hash = 0x2c16631e ^ Integer.bitCount(state);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] outL = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int square = state * state;
            // v enters state here, and square's low five bits choose the unsigned shift.
            state = (state >>> (square & 0x1f)) - (v + square) * 621;
            int step;
            // The else branch runs only when (seed + state) * 205 wraps to exactly square.
            if ((seed + state) * 205 != square) {
                state -= square * state ^ Integer.rotateRight(square, state & 0x1f);
                step = square - seed;
            } else {
                step = square * state;
            }
            int diff = square - step;
            hash += Integer.rotateLeft(hash, seed & 0x1f) - seed * diff;
            int folded = diff - (Integer.rotateLeft(diff, diff & 0x1f) - (Integer.bitCount(seed) ^ state));
            // & binds tighter than ^ and << tighter than both, so the word is (folded &
            // 0xffffffffL) ^ ((long) X << 32), with folded as the low half.
            acc ^= folded & 0xffffffffL ^ (long) (Integer.rotateLeft(folded, 13) - hash ^ state) << 32;
            outL[i] = acc;
        }
        return outL;
    }

}
