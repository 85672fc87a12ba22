/*
 * Turns int, long, byte, double, string, map and matrix inputs into seeded hashes, scrambled
 * arrays, sorted mixed values, string chunks, hex-suffixed keys and bucket maps. Every method
 * builds its own local state from the seed field, sometimes combined with an argument, and carries
 * that state from one element to the next, so an element's result can depend on the elements
 * before it. No method writes a field, so calls do not affect each other unless seed is reassigned
 * between them. Array and string inputs treat null as empty and are capped at 32 elements, 64
 * characters or 16 by 16 cells, and all int arithmetic wraps silently. Only mixWithScrambler
 * reaches outside the class, through HashMixer6.
 */
package app.hash104;

import app.hash121.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt = 379400114L;
    /**
     * Starting value read by every method; it is public and non-final, so assigning it changes all
     * later results, while the methods themselves only read it. With the default value, seed &
     * 0x1f is 6, which is the shift or rotation distance wherever that expression appears.
     */
    public int seed = 557830;

    /**
     * Produces mixed values rather than the inputs themselves, then orders them; the result has
     * min(length, 32) entries and is empty for null or empty input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x169d32f6;
        int counter = 379400950;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int r = 2; r > 0; r--) {
                // The product may wrap, so which branch runs depends on the exact bit pattern of
                // seed + mix, not on its size.
                if ((seed + mix) * 831 != mix) {
                    state -= (mix ^ mix) - (mix + mix) * 489;
                } else {
                    counter ^= state * r + (mix ^ mix);
                }
            }
            int[] terms = new int[4];
            counter = (Integer.lowestOneBit(state) ^ mix) - (counter >>> (state & 0x1f));
            state -= (seed | mix) ^ mix & 0x172;
            mix -= state + state;
            // Only terms[0] carries the element, and the loop below subtracts it from mix, which
            // is how each input reaches its own output and every later one.
            terms[0] = value * counter;
            terms[1] = counter ^ mix;
            terms[2] = (counter | counter) ^ counter & 0x1c3;
            int shift = counter & 0x1f;
            terms[3] = mix << shift;
            for (int t = 0; t < 4; t++) {
                mix = mix - terms[t] + (counter << shift);
            }
            out[i] = Integer.rotateLeft(counter, 4) + state ^ mix;
        }

        // Selection sort: each pass finds the smallest remaining entry (the largest when
        // descending) and swaps it into slot i, and strict comparison keeps the first of equal
        // entries as target. Example ascending with [5, 2, 9]: pass 0 picks index 1 and gives [2,
        // 5, 9], and later passes swap an element with itself.
        for (int i = 0; i < count; i++) {
            int target = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? out[j] > out[target] : out[j] < out[target];
                if (swap) {
                    target = j;
                }
            }
            int temp = out[i];
            out[i] = out[target];
            out[target] = temp;
        }
        return out;
    }

    /**
     * Returns one scrambled int per position for the first 32 entries, empty for null; scratch,
     * mix and scaled carry over from one position to the next, so equal entries at different
     * positions give different words.
     */
    public int[] scrambleBits(int[] values) {
        int mix = seed;
        int scratch = Integer.bitCount(mix) ^ 0x169d334e;
        int scaled = 379401038;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int entry = values[i];
            scratch ^= Integer.rotateRight(scratch, mix & 0x1f) ^ (Integer.reverse(seed) ^ scratch);
            mix = mix + (scaled + scratch) + ((scratch | scaled) ^ scratch & 0x37d ^ seed + scratch);
            int folded = scaled ^ (Integer.bitCount(scratch) ^ scratch);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds either grows mix or multiplies scratch by mix, chosen by
                // a wrapped product compared signed against folded.
                if ((scratch + mix) * 901 <= folded) {
                    mix += folded + folded ^ (seed ^ mix);
                } else {
                    scratch ^= scratch * mix;
                }
            }
            // scaled is reassigned only here, so this value feeds the next position's folded.
            scaled = folded + (folded ^ mix);
            out[i] = Integer.rotateLeft(scaled, 19) ^ mix ^ scratch;
        }
        return out;
    }

    /**
     * Maps each of the first 32 entries to an int through a chain in which gain, state and mix
     * carry from one entry to the next; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x169d3139;
        int gain = 379400505;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            gain ^= (state + mix) * 671 ^ Integer.rotateLeft(gain, seed & 0x1f);
            // power - power is always 0, so after this loop state is 0 and mix has grown by
            // highestOneBit of 4, 3, 2 and 1, that is 4 + 2 + 2 + 1 = 9.
            for (int r = 4; r > 0; r--) {
                int power = gain * mix;
                state = power - power;
                mix += Integer.highestOneBit(r) ^ state;
            }
            // With state at 0 the rotation term is 0, so the entry enters only as (value | gain) ^
            // (gain & 0xd6), and mix also loses reverseBytes(mix) ^ mix.
            mix = mix - ((Integer.reverseBytes(mix) ^ mix) - (state - state))
                    + (Integer.rotateLeft(state, value & 0x1f) ^ ((value | gain) ^ gain & 0xd6));
            // Subtracting state, which is 0 here, leaves rotateLeft(gain, 2) ^ mix.
            out[i] = Integer.rotateLeft(gain, 2) - state ^ mix;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts the reversed text into chunks
     * wherever a mixed word has its low three bits clear.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int combo = Integer.bitCount(mix) ^ 0x169d32b0;
        int warp = 379400880;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads backwards, so for "abc" the characters arrive as c, b, a,
            // and a cut after b yields ["cb", "a"].
            char mark = src.charAt(len - 1 - i);
            int blend = combo ^ ((warp | seed) ^ warp & 0x2b5) + (combo - seed);
            int reversed = Integer.reverse(mix) ^ mix;
            mix = mix & 0x2e ^ (seed | mix) ^ reversed;
            for (int r = 0; r < 2; r++) {
                int turned = Integer.rotateRight(warp, seed & 0x1f);
                mix = (mix & 0x112 ^ (seed | mix)) + turned;
            }
            int stir = mix * blend;
            warp -= stir;
            combo = blend ^ stir;
            // The character is appended before the break test, so every chunk holds at least one
            // character and no empty string is ever added.
            current.append(mark);
            int glue = Integer.rotateLeft(warp, 12) - combo ^ mix;
            if ((glue & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no break closed; null or empty text gives an empty
        // list.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Maps each of the first 32 entries to an int with gain, state and mix carried along; the
     * update chosen by the switch decides whether and how the entry mixes in.
     */
    public int[] foldInts(int[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x169d319c;
        int gain = 379400604;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // >>> binds tighter than &, so this takes two bits of state starting at bit seed &
            // 0x1f (6 with the default seed) and picks one of four updates.
            int bucket = state >>> (seed & 0x1f) & 3;
            switch (bucket) {
                // Case 0 uses only state, gain and seed, and the lines after the switch never read
                // value, so when this case is chosen the entry does not affect out[i].
                case 0 -> gain -= (state ^ gain) + (seed + state) * 921;
                case 1 -> state = state - value - seed * gain;
                case 2 -> gain -= mix + mix + (value + gain);
                default -> mix ^= value ^ gain ^ Integer.rotateRight(state, gain & 0x1f);
            }
            gain ^= seed ^ mix;
            // state is rebuilt from its own bit reversal and byte reversal, and it carries this
            // round into the next entry's bucket choice.
            int folded = state + ((Integer.reverse(state) ^ gain) - seed * gain);
            state = folded ^ (Integer.reverseBytes(folded) ^ mix) + mix * gain;
            int result = Integer.rotateLeft(gain, 2) ^ mix ^ state;
            out[i] = result;
        }
        return out;
    }

    /**
     * Maps the first 32 entries to ints; twist stays fixed for the whole call while gain and
     * folded evolve.
     */
    public int[] twistInts(int[] values) {
        int gain = seed;
        int twist = Integer.reverseBytes(gain) ^ 0x169d3302;
        int folded = 379400962;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // gain >> (gain & 0x1f) is an arithmetic shift, so for negative gain the term keeps
            // its sign bits.
            gain -= (gain >> (gain & 0x1f)) + ((folded | gain) ^ folded & 0x3c6);
            for (int r = 3; r > 0; r--) {
                // The subtraction wraps, so this is not the same as folded > 0: the result also
                // flips when gain - folded overflows.
                if (gain - folded < gain) {
                    folded += twist + folded ^ (Integer.bitCount(gain) ^ folded);
                } else {
                    gain += (gain << (gain & 0x1f)) - (folded >>> (seed & 0x1f));
                }
            }
            int diff = folded - Integer.rotateRight(twist, twist & 0x1f) ^ twist * twist;
            // This is the only place the entry is used, and only as the rotation distance value &
            // 0x1f, so entries that agree in their low five bits act alike.
            folded = diff - (Integer.rotateRight(gain, value & 0x1f) ^ (diff + diff) * 45);
            out[i] = Integer.rotateLeft(folded, 26) - twist ^ gain;
        }
        return out;
    }

    /**
     * Returns running totals: each slot holds acc after subtracting that entry's packed long, so
     * out[i] depends on every entry up to i; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int folded = Integer.reverse(mix) ^ 0x169d307b;
        int rolling = 379400315;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // & binds tighter than ^, so this adds (value | folded) ^ (folded & 0x3d5) to folded.
            int blended = folded + ((value | folded) ^ folded & 0x3d5);
            int shift = rolling & 0x1f;
            int mixed = mix ^ (blended & 0x61 ^ (blended | blended)) + Integer.rotateLeft(mix, shift);
            // mixed ^ mixed is 0, so turned is just rolling rotated right by its own low five
            // bits.
            int turned = Integer.rotateRight(rolling, shift) ^ (mixed ^ mixed);
            rolling += (mixed + mixed) * 581;
            int spun = Integer.rotateRight(turned, seed & 0x1f);
            folded = turned + seed + spun;
            mix = mixed - (rolling - folded);
            // Precedence makes this ((long) X << 32) ^ (rolling & 0xffffffffL): X fills the upper
            // half and rolling, zero-extended, the lower half; acc wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(rolling, 14) + folded ^ mix) << 32 ^ rolling & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Returns the last index whose mixed value equals target, or -1.
    public int findIndex(int[] values, int target) {
        // The starting state mixes in target, so the sequence of probes changes with the value
        // being searched for.
        int state = seed ^ target;
        int drift = Integer.reverseBytes(state) ^ 0x169d32b2;
        int flow = 379400882;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = drift - ((flow << (value & 0x1f)) + (seed ^ drift));
            state += step;
            // step ^ step is 0 and + binds tighter than ^, so blend is step ^ (step + value).
            int blend = step ^ step + value + (step ^ step);
            int union = state | blend;
            flow -= (state & 0x124 ^ union) + (union ^ state & 0xdf);
            drift = (blend << (flow & 0x1f)) + (value + state);
            Integer.rotateLeft(state, drift & 0x1f);
            for (int r = 0; r < 2; r++) {
                drift = drift + flow + ((state | flow) ^ state & 0x25b);
            }
            int mix = Integer.rotateLeft(flow, 19) + drift ^ state;
            // There is no break, so a later match overwrites an earlier one; with no match or null
            // input the result stays -1.
            if (mix == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Pure function of target and seed, with no loop over input.
     */
    public int hashInt(int target) {
        int state = seed ^ target;
        Integer.reverseBytes(state);
        // The multiplication wraps, so flow holds the low 32 bits of the product.
        int flow = 379400408 * seed;
        int rebase = 379400408 - (379400408 - target ^ Integer.rotateRight(state, seed & 0x1f));
        int r = 1;
        // r starts at 1 and the post-decrement makes the body run once with r equal to 0.
        while (r-- > 0) {
            // With r at 0 this tests state <= 0. In that case the update leaves state & 0x39e,
            // because state ^ (state & 0x39e) holds exactly the other bits; otherwise
            // highestOneBit(0) is 0, and state gains state << (rebase & 0x1f) minus flow.
            if ((state ^ r) <= r) {
                state -= (state | state) ^ state & 0x39e;
            } else {
                state += (state << (rebase & 0x1f)) - (Integer.highestOneBit(r) ^ flow);
            }
        }
        // The body does not depend on k, so the four passes subtract 4 * (seed + (flow >> (rebase
        // & 0x1f))) in wrapping arithmetic.
        for (int k = 4; k > 0; k--) {
            state = state - seed - (flow >> (rebase & 0x1f));
        }
        return Integer.rotateLeft(rebase, 25) ^ state - seed * rebase ^ flow;
    }

    // Build prefixed map keys: prefix + key + hash token.
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        // mix, state and phase carry from entry to entry, so a key's token depends on every entry
        // before it in the source's iteration order.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x169d2fd0;
        int phase = 379400144;
        // LinkedHashMap keeps the order in which source iterates; if two built keys coincide, the
        // later put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        // A null prefix becomes empty, and String.valueOf turns a null key or value into the text
        // "null".
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int lead = phase - (Integer.lowestOneBit(seed) ^ state);
            state ^= Integer.rotateRight(mix, mix & 0x1f) + (mix - state);
            int shifted = lead + (Integer.highestOneBit(state) ^ lead);
            int base = mix ^ seed + mix;
            mix = base ^ (shifted ^ kh) - (Integer.reverseBytes(base) ^ state);
            int doubled = mix + mix;
            phase = doubled ^ mix >> (doubled & 0x1f);
            int token = Integer.rotateLeft(phase, 26) ^ state ^ mix;
            // toHexString writes the token unsigned in lowercase with no leading zeros, so prefix
            // "p", key "k" and token 0x1f give "pk1f".
            out.put(pre + key + Integer.toHexString(token), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Split text on a mixed mask and return the token array.
    public String[] splitToArray(String text) {
        // Reads the first 64 characters front to back; a chunk closes after any character whose
        // token has bits 1 and 2 clear.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x169d2fe0;
        int phase = 379400160;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Two bits of state, rotated by phase, pick one of three updates; values 2 and 3 both
            // take default.
            int branch = Integer.rotateLeft(state, phase & 0x1f) & 3;
            switch (branch) {
                case 0 -> state -= mix << (state & 0x1f);
                case 1 -> phase -= (state + phase) * 69;
                default -> mix ^= Integer.highestOneBit(seed) ^ phase;
            }
            int masked = state ^ seed;
            // phase ^ (phase ^ masked) equals masked, so pivot is state ^ seed.
            int pivot = phase ^ (phase ^ masked);
            // Groups as (mix & 0x198) ^ (mix | ch) ^ (pivot << (ch & 0x1f)), so the character
            // enters both as bits and as a shift distance.
            state = masked + (mix & 0x198 ^ (mix | ch) ^ pivot << (ch & 0x1f));
            mix = Integer.rotateLeft(state, pivot & 0x1f);
            for (int r = 3; r > 0; r--) {
                if (((state | pivot) ^ state & 0x175) <= pivot) {
                    state ^= state << (mix & 0x1f) ^ (seed + pivot) * 223;
                } else {
                    state -= mix + pivot - Integer.rotateLeft(pivot, mix & 0x1f);
                }
            }
            phase = pivot ^ (Integer.highestOneBit(state) ^ mix);
            buf.append(ch);
            int token = Integer.rotateLeft(phase, 5) + mix ^ state;
            if ((token & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Null or empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Groups mixed values into 12 buckets keyed by a hash.
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        // Keys run 0 to 11 and only buckets that received a value appear; TreeMap returns them in
        // ascending key order, and each stored value is v ^ mix, not v.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x169d326d;
        int phase = 379400813;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int lead = phase - ((mix + v) * 123 ^ phase - state);
            mix += mix - v;
            for (int r = 4; r > 0; r--) {
                // (lead ^ r) == r holds exactly when lead is 0.
                if ((lead ^ r) == r) {
                    mix = lead - seed;
                } else {
                    mix += state >> (mix & 0x1f) ^ state >>> (lead & 0x1f);
                }
            }
            for (int r = 3; r > 0; r--) {
                int turned = Integer.rotateRight(mix, v & 0x1f);
                // turned - (turned ^ (turned & 0x1ee)) leaves turned & 0x1ee, and nothing it reads
                // changes between passes, so state ends as rotateRight(mix, v & 0x1f) & 0x1ee.
                state = turned - ((turned | turned) ^ turned & 0x1ee);
            }
            state ^= mix;
            phase = lead - (((lead | v) ^ lead & 0x219) + state);
            // Clearing the sign bit keeps % 12 in 0..11; a negative word would otherwise give a
            // negative key.
            int idx = ((Integer.rotateLeft(phase, 16) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    // Hash long[] (walked backwards) to one long value.
    public long hashLongs(long[] values) {
        // Folds the first 32 longs into one long, taking index count - 1 down to 0; null or empty
        // input gives a value from seed alone.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x169d30a5;
        int phase = 379400357;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[count - 1 - i];
            // XORing the high and low halves keeps both in play, so longs that differ only in
            // their upper 32 bits still fold differently.
            int folded = (int) (raw ^ raw >>> 32);
            int masked = (phase | state) ^ phase & 0x6c;
            int r = 3;
            // The body runs three times, with r equal to 2, 1 and 0.
            while (r-- > 0) {
                if ((phase + state) * 705 != r) {
                    state += state >> (seed & 0x1f);
                } else {
                    state -= masked * masked;
                }
            }
            // phase ^ phase is 0, so mix is phase with its highest set bit cleared; for negative
            // phase that is the sign bit.
            mix = (phase ^ phase) + (Integer.highestOneBit(phase) ^ phase);
            phase ^= phase - folded;
            state += mix - folded ^ mix << (phase & 0x1f);
        }
        // The upper half is rotateLeft(phase, 16) - mix ^ state and the lower half is phase,
        // zero-extended.
        return (long) (Integer.rotateLeft(phase, 16) - mix ^ state) << 32 ^ phase & 0xffffffffL;
    }

    // Mixed state combined with the gcd of two derived values.
    public long gcdMix(int a, int b) {
        // Takes the gcd of a and b, each widened and given a mixed offset, and XORs it with a
        // mixed int.
        int mix = a ^ b ^ seed;
        int flip = Integer.reverse(mix) ^ 0x169d32f7;
        int r = 2;
        while (r-- > 0) {
            // The body runs with r equal to 1 and then 0.
            if ((0x169d32f7 ^ r) > flip) {
                mix += flip + a + seed * 379400951;
            } else {
                flip = mix >> (seed & 0x1f);
            }
        }
        int x = 379400951 + (seed + flip + Integer.rotateRight(mix, flip & 0x1f));
        for (int k = 0; k < 4; k++) {
            // mix + x < mix is true when adding x lands below mix: for non-negative x only on
            // overflow, for negative x unless the sum wraps.
            if (mix + x < mix) {
                mix ^= (Integer.reverse(x) ^ mix) - Integer.rotateRight(flip, a & 0x1f);
            } else {
                mix = (mix + seed) * 293;
            }
        }
        int xored = mix ^ (seed ^ x);
        int y = x + xored - (Integer.bitCount(a) ^ x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 0..255
        // plus 1 makes both operands at least 1, so the loop below never divides by zero.
        long va = Math.abs((long) a) + (xored & 0xff) + 1L;
        long vb = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm, leaving the gcd in va. Example with both offsets 0, a = 12 and b =
        // 18: va = 13, vb = 19 goes 13, 19 then 19, 13 then 13, 6 then 6, 1 then 1, 0, so the gcd
        // is 1.
        while (vb != 0) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // the upper 32 bits of the gcd.
        return va ^ (xored ^ Integer.rotateLeft(x, 1) + y);
    }

    // Generate a key-derived long sequence of up to 64 entries.
    public List<Long> generateLongs(int key) {
        // The key sets both the starting mix and the length: a key of 0 or less gives an empty
        // list, 10 gives 10 entries, and anything above 64 gives 64.
        int mix = seed ^ key;
        int phase = Integer.reverse(mix) ^ 0x169d30d6;
        int phase2 = 379400406;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, key));
        for (int i = 0; i < count; i++) {
            // step counts down from count - 1 to 0 and feeds both the walk terms and the shift
            // that forms soft.
            int step = count - 1 - i;
            int shift = mix & 0x1f;
            int[] walk = new int[]{(phase | step) ^ phase & 0x2e5, Integer.bitCount(phase) ^ phase, mix * step, mix >> shift};
            for (int value : walk) {
                phase -= (mix ^ phase) - (value ^ phase2);
            }
            phase += phase2 ^ phase;
            int r = 3;
            while (r-- > 0) {
                // The body runs with r at 2, 1 and 0, each time subtracting one of two terms
                // chosen by comparing a wrapped product with phase.
                phase -= (phase + r) * 475 == phase ? Integer.rotateRight(phase2, shift)
                        : (Integer.bitCount(phase2) ^ phase2) + (mix + mix);
            }
            int soft = mix >> (step & 0x1f);
            phase2 = (phase2 ^ soft) - soft;
            int high = Integer.rotateLeft(phase2, 4) + phase ^ mix;
            // Each entry packs high into the upper 32 bits and phase2, zero-extended, into the
            // lower.
            out.add((((long) high) << 32) ^ (phase2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; state keeps its starting value for the whole call, while
     * gain and mix change once per element.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x169d2ff0;
        int gain = 379400176;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[i];
            for (int r = 4; r > 0; r--) {
                // Groups as (gain ^ (gain - state)) ^ (mix << (mix & 0x1f)).
                gain = gain ^ gain - state ^ mix << (mix & 0x1f);
            }
            int shift = mix & 0x1f;
            int left = mix >> shift ^ gain >>> shift;
            int sum = state + left;
            // state ^ state is 0, so mix becomes sum.
            mix = state ^ state ^ sum;
            gain = left ^ (sum ^ Integer.rotateRight(mix, mix & 0x1f));
        }
        int hi = Integer.rotateLeft(gain, 17) ^ mix ^ state;
        // hi fills the upper half and gain, zero-extended, the lower.
        return (((long) hi) << 32) ^ (gain & 0xffffffffL);
    }

    /**
     * Mixes each of the first 32 entries into an int, with v entering through lowestOneBit(v) and
     * phase - v, then orders the mixed values.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x169d30a9;
        int phase = 379400361;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rot = mix ^ (phase ^ mix);
            int lead = phase - (rot - seed + (Integer.lowestOneBit(state) ^ phase));
            int turned = Integer.rotateRight(state, seed & 0x1f);
            phase = lead + (turned ^ rot ^ turned * rot);
            mix = rot - ((Integer.bitCount(phase) ^ phase) - ((turned | rot) ^ rot & 0x3cd));
            state = (Integer.lowestOneBit(v) ^ phase) + (phase - v);
            out[i] = Integer.rotateLeft(phase, 21) ^ state ^ mix;
        }
        // Insertion sort: larger entries (smaller when descending) shift right until key's slot is
        // found, and strict comparison keeps equal values in their original order. Example
        // ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * The inputs enter only as first ^ second, so swapping them, or any pair with the same XOR,
     * gives the same result; (1, 3) and (0, 2) both give 2 and collide.
     */
    public int combineKeys(int first, int second) {
        int blend = first ^ second ^ seed;
        int width = Integer.bitCount(blend) ^ 0x169d2fc8;
        for (int r = 4; r > 0; r--) {
            // Each pass either XORs width into blend or trims width, and the test compares with
            // wraparound.
            if (width - seed < blend) {
                blend ^= width;
            } else {
                width -= (width | 0x169d2fc8) ^ width & 0x90;
            }
        }
        int depth = width & 0x3e1 ^ (width | seed);
        return blend + (blend + 379400136) * 583 ^ Integer.rotateLeft(379400136, 11)
                + (depth + (((blend | 0x169d2fc8) ^ blend & 0x186) - ((seed | depth) ^ depth & 0x13d)) - blend
                        + (blend + blend) * 29);
    }

    /**
     * Builds a fresh HashMixer6 on every call and runs its mixValue result, XORed with seed and
     * byte-reversed, through the local rounds.
     */
    public int mixWithScrambler(int value) {
        int key = Integer.reverseBytes(new HashMixer6().mixValue(value) ^ seed) ^ 0x169d3216;
        int square;
        int r = 3;
        // key does not change inside the loop, so all three passes compute the same square.
        do {
            square = key * key + (key >>> (key & 0x1f)) - (key - 379400726);
        } while (--r > 0);
        int lead = key - (Integer.highestOneBit(square) ^ 0x169d3216);
        int adjust = 0x169d3216 ^ square * lead;
        int acc = lead + (adjust - square);
        // With k at 0, square * k is 0, so the first pass sets acc to -(acc >> (adjust & 0x1f)).
        for (int k = 0; k < 3; k++) {
            square = (square + acc) * 215 + (adjust ^ square);
            acc = square * k - (acc >> (adjust & 0x1f));
        }
        return acc ^ (Integer.rotateLeft(adjust, 3) ^ square);
    }

    /**
     * Pure function of value and seed.
     */
    public int scrambleInt(int value) {
        int mix = value ^ seed;
        int scramble = Integer.reverse(mix) ^ 0x169d337e;
        int anchor = 379401086;
        for (int r = 0; r < 4; r++) {
            anchor += (scramble << (mix & 0x1f)) + (mix - anchor);
            scramble += (mix + scramble) * 717;
        }
        // anchor ^ anchor is 0, so total is 2 * mix and the loop below adds nothing.
        int cancel = anchor ^ anchor;
        int total = mix + mix - cancel;
        for (int r = 0; r < 3; r++) {
            total += cancel;
        }
        // Precedence gives mix ^ (rotateLeft(anchor, 25) - total).
        return mix ^ Integer.rotateLeft(anchor, 25) - total;
    }

    /**
     * Returns one byte per input byte for the first 32, keyed by seedValue and seed; food, mix and
     * gain carry over, so equal bytes at different positions give different results.
     */
    public byte[] transformBytes(byte[] values, int seedValue) {
        int mix = seedValue ^ seed;
        int food = Integer.reverse(mix) ^ 0x169d3287;
        int gain = 379400839;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int lead = food - seed - Integer.rotateRight(mix, seed & 0x1f);
            // byte v is sign-extended, so 0xFF enters as -1 and 0x80 as -128.
            int blend = ((lead & 0x211 ^ (lead | lead)) - (gain - v)) * mix - (mix + gain);
            food = blend ^ gain - gain + (v + blend);
            for (int r = 2; r > 0; r--) {
                // Two passes multiply mix by food twice, wrapping.
                mix *= food;
            }
            gain = (Integer.bitCount(mix) ^ mix) - (seed + food);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(gain, 24) + food ^ mix);
        }
        return out;
    }

    /**
     * Mixes each entry through Integer.reverse(v) and mix | v, then insertion-sorts the mixed
     * values; equal values keep their order, and descending reverses the comparison.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x169d32d1;
        int gain = 379400913;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int lead = gain + mix * state;
            mix -= (mix + lead) * 855 + (lead - lead);
            int carry = state + ((lead + state) * 601 - (state >> (mix & 0x1f)));
            gain = lead * carry + ((mix | v) ^ mix & 0x29f);
            state = carry + (Integer.reverse(v) ^ carry ^ (seed + carry) * 125);
            out[i] = Integer.rotateLeft(gain, 28) - state ^ mix;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Counts trimmed strings suffixed with a hashed hex token.
    public Map<String, Integer> countPrefixedKeys(String[] values) {
        // Counts each built key; LinkedHashMap keeps first-seen order, and a repeated key
        // increments its count.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x169d3141;
        int phase = 379400513;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            // A null item hashes as 0 and is keyed as the empty string plus its token.
            int pre = item == null ? 0 : item.hashCode();
            int[] walk = new int[]{(state + phase) * 671, state - mix, (phase | mix) ^ phase & 0xa};
            for (int value : walk) {
                int folded = Integer.reverseBytes(phase) ^ phase;
                state = (state + value) * 335 ^ folded;
            }
            int lead = phase - (pre * phase - (mix ^ mix)) ^ seed * state;
            mix += (mix | lead) ^ mix & 0x3bd;
            for (int r = 0; r < 2; r++) {
                // lead and state do not change inside this loop, so both passes take the same
                // branch.
                if (((lead | state) ^ lead & 0x3a4) <= 21) {
                    mix = (seed + lead) * 395 - (mix - state);
                } else {
                    mix = state + state + (state + lead) * 127;
                }
            }
            phase = lead + (Integer.reverse(seed) ^ mix);
            // & 0x1f limits the suffix to "0" through "1f", one or two hex digits. Different
            // strings can meet at one key: "a" with suffix "1a" and "a1" with suffix "a" both give
            // "a1a", and their counts merge.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(phase, 16) + mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; state, mix and phase change once per element.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x169d312f;
        int phase = 379400495;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[i];
            int spread = (state >> (mix & 0x1f)) + (state + state) * 707;
            for (int r = 4; r > 0; r--) {
                // Each pass replaces mix with mix ^ (mix + seed).
                mix ^= mix + seed;
                spread = (spread | state) ^ state & 0x2a8 ^ state - seed;
            }
            int rot = (spread >> (seed & 0x1f)) + Integer.rotateLeft(state, mix & 0x1f);
            phase = state ^ Integer.lowestOneBit(spread);
            state -= Integer.rotateRight(rot, state & 0x1f) + (phase + phase) * 813;
            mix = rot - ((rot << (phase & 0x1f)) - (state - state));
        }
        // The upper half is rotateLeft(phase, 9) + mix ^ state and the lower half is phase,
        // zero-extended.
        return (long) (Integer.rotateLeft(phase, 9) + mix ^ state) << 32 ^ phase & 0xffffffffL;
    }

    // Running sums of mixed longs from an int stream.
    public long[] accumulateMixed(int[] values) {
        // Returns running sums: out[i] is the wrapping long total of the packed words for entries
        // 0 through i.
        int mix = Integer.reverseBytes(seed) ^ 0x169d334a;
        int carry = 379401034;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int masked = (mix | carry) ^ mix & 0x204;
            int lead = mix - (mix - carry - (mix - seed)) - ((masked << (seed & 0x1f)) + (seed ^ masked))
                    ^ (masked + v) * 665;
            // lead - (lead - v) equals v even when the subtraction wraps, so mix restarts from the
            // entry here.
            mix = lead - (lead - v);
            for (int r = 0; r < 2; r++) {
                // r is 0 and then 1; each pass grows either mix or carry, decided by a signed
                // comparison with carry.
                if (masked + r < carry) {
                    mix += masked + mix;
                } else {
                    carry += masked ^ carry;
                }
            }
            // The packed word has rotateLeft(carry, 9) - mix ^ masked in the upper half and carry
            // in the lower.
            acc += (long) (Integer.rotateLeft(carry, 9) - mix ^ masked) << 32 ^ carry & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 entries to an int with state, mix and gain carried along; v enters
     * through mix - v in one branch, reverseBytes(v) and mix | v.
     */
    public int[] mixIntsFold(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x169d3119;
        int gain = 379400473;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int x;
            // & binds tighter than ^, so this compares (seed | gain) ^ (gain & 0x334) with 12,
            // signed.
            if (((seed | gain) ^ gain & 0x334) < 12) {
                x = state ^ ((gain | gain) ^ gain & 0x23a) - (state + state) * 211;
                gain -= x + x;
            } else {
                x = state + (gain * gain + (mix - v));
            }
            mix ^= (gain | mix) ^ gain & 0x330;
            // Rotating left by x & 0x1f and then right by mix & 0x1f nets a single rotation by the
            // difference of the two distances.
            int turned = Integer.rotateRight(Integer.rotateLeft(mix, x & 0x1f), mix & 0x1f);
            state = turned - mix * turned;
            gain ^= Integer.reverseBytes(v) ^ mix ^ ((mix | v) ^ mix & 0x27e);
            int sel = state ^ gain;
            // sel & 3 picks one of three updates; values 2 and 3 both take default.
            switch (sel & 3) {
                case 0 -> state -= seed * mix + (gain ^ mix);
                case 1 -> gain -= sel;
                default -> gain += mix * gain;
            }
            out[i] = Integer.rotateLeft(gain, 12) - mix ^ state;
        }
        return out;
    }

    // Counts trimmed strings suffixed with a hashed hex token.
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        // Counts trimmed items under a five-bit hex suffix; the suffix depends on the items before
        // it, so one string can be counted under different keys at different positions.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x169d3210;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            int pre = item == null ? 0 : item.hashCode();
            int lead = mix - ((379400720 >>> (seed & 0x1f)) - seed * 379400720) ^ (Integer.reverseBytes(state) ^ 0x169d3210)
                    ^ state - pre + ((0x169d3210 | state) ^ 0x10);
            mix = lead + (seed ^ lead);
            int shifted = state ^ state << (pre & 0x1f);
            // Subtracting 0 - (shifted ^ mix) makes this shifted + (shifted ^ mix).
            state = shifted - (0 - (shifted ^ mix));
            // & 0x1f limits the suffix to "0" through "1f", and a null item is keyed as the empty
            // string plus that suffix.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(379400720, 3) - mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * The inputs enter as b ^ a ^ seed, but a also enters tail directly, so swapping a and b can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int[] terms = new int[3];
        int mix = b ^ a ^ seed;
        int phase = ((Integer.reverseBytes(mix) ^ 0x169d3088) + mix) * 271;
        terms[0] = (379400328 + mix) * 819;
        terms[1] = seed + mix;
        terms[2] = Integer.reverseBytes(mix) ^ 0x169d3088;
        // Each of the three passes folds one term into phase, together with phase scaled by a
        // constant.
        for (int r = 0; r < 3; r++) {
            phase ^= mix - terms[r] - 379400328 * phase;
        }
        int mask = 0x169d3088 | seed;
        // The comparison is signed, so for mix at Integer.MIN_VALUE, mix - 1 wraps to
        // Integer.MAX_VALUE and takes this branch.
        if (mix - 1 > 21) {
            mix += (phase + mix) * 291;
        } else {
            mask += (seed + mask) * 911;
        }
        int sum = phase + mix * mix;
        int tail = mix + ((a | mask) ^ mask & 0xfa);
        return Integer.rotateLeft(mask, 12) + sum ^ tail;
    }

    // Counts trimmed strings suffixed with a hashed hex token.
    public Map<String, Integer> countHexKeys(String[] values) {
        // mix and phase persist across items, so an item's suffix depends on all items before it;
        // null items count under the empty string plus a suffix.
        int mix = seed;
        Integer.reverseBytes(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int phase = 379400811;
        for (int i = 0; i < count; i++) {
            String item = values[i];
            int code = item == null ? 0 : item.hashCode();
            int rot = Integer.rotateLeft(mix, phase & 0x1f);
            int blend = phase & 0x75 ^ (seed | phase) ^ (rot + rot) * 947;
            for (int r = 3; r > 0; r--) {
                // Three passes update rot from blend, mix and seed, none of which change inside
                // the loop.
                rot = rot - ((Integer.reverse(seed) ^ mix) - (rot + blend) * 751) + (blend >> (mix & 0x1f));
            }
            mix += code + blend ^ mix >> (mix & 0x1f);
            phase = blend - (blend << (mix & 0x1f));
            // The suffix is one or two hex digits, "0" through "1f".
            String token = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(phase, 25) ^ mix ^ rot) & 0x1f);
            out.put(token, out.getOrDefault(token, 0) + 1);
        }
        return out;
    }

    // Six-bucket weighted histogram over the characters.
    public int[] histogramChars(String text) {
        // Returns six weights for the first 64 characters; each character adds 1 to 4 to one
        // bucket, so the total lies between len and 4 * len, and empty text gives all zeros.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x169d308f;
        int rolling = 379400335;
        String payload = text == null ? "" : text;
        int len = Math.min(payload.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = payload.charAt(i);
            Integer.highestOneBit(seed);
            // XORing the same value three times has the effect of a single XOR.
            for (int r = 3; r > 0; r--) {
                mix ^= rolling >>> (seed & 0x1f);
            }
            mix -= state - state;
            rolling ^= Integer.rotateRight(mix, seed & 0x1f);
            // The character only sets a shift distance, so characters that agree in their low five
            // bits move state alike.
            state ^= state >> (ch & 0x1f) ^ state >>> (seed & 0x1f);
            // Clearing the sign bit keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(rolling, 5) ^ state ^ mix) & 0x7fffffff) % 6;
            // mix & 3 is 0..3, so the weight is 1..4.
            int bump = (mix & 3) + 1;
            hist[bucket] += bump;
        }
        return hist;
    }

    /**
     * Returns one byte for each of the first 32 positions; phase and mix carry from position to
     * position, starting from weight and seed.
     */
    public byte[] scrambleBytes(byte[] values, int weight) {
        int mix = weight ^ seed;
        int phase = Integer.reverseBytes(mix) ^ 0x169d334d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            phase ^= Integer.reverseBytes(seed) ^ phase ^ 379401037 << (seed & 0x1f);
            mix -= (Integer.reverse(379401037) ^ 0x169d334d) - (mix ^ 0x169d334d);
            if (mix + 1 == mix) {
                phase ^= 851035433 + (mix ^ phase);
            } else {
                mix ^= (seed + phase) * 717;
            }
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(379401037, 7) - phase ^ mix);
        }
        return out;
    }

    // Matrix fold over rows, each row walked backwards.
    public long hashMatrix(int[][] grid) {
        // Folds up to 16 rows and 16 columns into one long; null rows are skipped and leave the
        // state unchanged.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x169d3314;
        int phase = 379400980;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's first cols entries from right to left, so a row of 20
                // contributes indices 15 down to 0.
                int v = grid[r][cols - 1 - c];
                int t = 3;
                // Runs with t at 2, 1 and 0; at t = 0 the test becomes state == 0.
                while (t-- > 0) {
                    if (phase * t == state) {
                        phase = mix - phase + Integer.rotateLeft(mix, phase & 0x1f);
                    } else {
                        mix = state - seed - (state ^ phase);
                    }
                }
                // Two bits of state, starting at a position set by state itself, pick one of four
                // updates.
                switch (state >>> (state & 0x1f) & 3) {
                    case 0 -> phase ^= (state | mix) ^ state & 0x3cc;
                    case 1 -> state ^= phase ^ phase;
                    case 2 -> phase -= mix - phase;
                    case 3 -> state ^= Integer.rotateRight(state, phase & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
                    default -> state -= seed ^ state ^ ((mix | v) ^ mix & 0x99);
                }
                int square = phase * phase;
                phase ^= square + (phase + seed);
                int blend = mix ^ Integer.rotateRight(phase, seed & 0x1f) + (Integer.bitCount(state) ^ mix);
                state = state + ((blend & 0x2d ^ (blend | state)) - phase * v) ^ v;
                mix = phase >> (seed & 0x1f) ^ ((state | seed) ^ state & 0xcb);
            }
        }
        // The upper half is rotateLeft(phase, 10) + mix ^ state and the lower half is phase,
        // zero-extended; a null or empty grid returns a value from seed alone.
        return (long) (Integer.rotateLeft(phase, 10) + mix ^ state) << 32 ^ phase & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, walking from index count - 1 down to 0.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x169d3264;
        int phase = 379400804;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int lead = state + (phase + seed + (mix >>> (seed & 0x1f)));
            mix -= Integer.rotateLeft(lead, phase & 0x1f) ^ (phase + mix) * 429;
            state = lead ^ (phase ^ mix);
            phase = mix - seed + ((state | mix) ^ state & 0x389);
            // & binds tighter than ^, so two bits of (phase | seed) ^ (phase & 0x288) pick the
            // update.
            switch (((phase | seed) ^ phase & 0x288) & 3) {
                case 0 -> phase -= (state + phase) * 61 + ((seed | mix) ^ mix & 0xc);
                // phase ^ phase is 0, so this case leaves state as it is.
                case 1 -> state -= phase ^ phase;
                case 2 -> state ^= state + state ^ mix << (state & 0x1f);
                default -> phase = (phase | mix) ^ phase & 0x377 ^ phase;
            }
        }
        return (long) (Integer.rotateLeft(phase, 28) ^ state ^ mix) << 32 ^ phase & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with seedPhase and seed; null and empty text both give a
     * value from those two alone.
     */
    public int hashString(String text, int seedPhase) {
        int mix = seedPhase ^ seed;
        int phase = Integer.reverse(mix) ^ 0x169d320d;
        int gain = 379400717;
        String payload = text == null ? "" : text;
        int len = Math.min(payload.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = payload.charAt(i);
            int turned = Integer.rotateLeft(gain, seed & 0x1f);
            gain -= turned + phase * seed;
            // The character enters here through mix | ch and again on the next lines as phase -
            // ch.
            phase ^= (seed + mix) * 97 + ((mix | ch) ^ mix & 0x89);
            int lead = mix - (mix ^ phase);
            mix = lead + (phase - ch ^ Integer.rotateLeft(lead, lead & 0x1f));
            int r = 3;
            // Three passes, with r at 2, 1 and 0, each XOR mix with one of two terms, picked by a
            // signed comparison of a shifted gain with mix.
            while (r-- > 0) {
                mix ^= gain << (phase & 0x1f) > mix ? phase * mix : (gain + r) * 747;
            }
        }
        return Integer.rotateLeft(gain, 6) ^ mix ^ phase;
    }

    /**
     * base stays equal to seed for the whole call, so square and the base terms are the same for
     * every entry, while state and carry carry over.
     */
    public int[] shiftInts(int[] values) {
        int base = seed;
        int state = Integer.bitCount(base) ^ 0x169d3221;
        int carry = 379400737;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int square = base * base;
            int lead = carry ^ base ^ square;
            state += Integer.reverseBytes(base) ^ state;
            // The entry enters here only as a shift distance, so just its low five bits matter; it
            // also enters fully through shifted -= base * value below.
            int shifted = lead ^ lead << (value & 0x1f);
            for (int r = 2; r > 0; r--) {
                if (state >>> (seed & 0x1f) == shifted) {
                    shifted -= base * value;
                } else {
                    shifted += base << (base & 0x1f);
                }
            }
            int blend = shifted + (state * shifted + Integer.rotateRight(base, shifted & 0x1f));
            // Picks between two carry updates by a signed comparison of a shifted base with state.
            if (base << (blend & 0x1f) < state) {
                state -= (blend + state) * 615 - (base + state);
                carry = blend ^ square;
            } else {
                carry = blend ^ Integer.rotateRight(blend, base & 0x1f);
            }
            out[i] = Integer.rotateLeft(carry, 6) ^ base ^ state;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 positions, starting from key and seed.
     */
    public byte[] scrambleBytesKeyed(byte[] values, int key) {
        int mix = key ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x169d2fed;
        int offset = 379400173;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            for (int r = 2; r > 0; r--) {
                int folded = mix ^ ((mix | state) ^ mix & 0x291);
                // folded - (folded - offset) is offset, so after this loop mix equals offset.
                mix = folded - (folded - offset);
            }
            int blend = offset ^ offset * offset + ((seed | state) ^ state & 0x2c4);
            state ^= state * blend + blend * blend;
            offset = blend - state * mix;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(offset, 2) ^ mix ^ state);
        }
        return out;
    }

    // Returns the last index whose mixed value equals key, or -1.
    public int findIndexKeyed(int[] values, int key) {
        // The starting mix includes key, so the sequence of checks changes with the key being
        // sought.
        int mix = seed ^ key;
        int state = Integer.reverseBytes(mix) ^ 0x169d30cd;
        int phase = 379400397;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int lead = phase ^ mix + phase;
            phase = lead ^ (mix + lead) * 749;
            int blend = state + Integer.rotateLeft(phase, phase & 0x1f);
            mix += v;
            int r = 1;
            // Runs once with r at 0, so phase += mix * r adds nothing.
            while (r-- > 0) {
                mix = mix >> (seed & 0x1f) ^ blend - phase;
                phase += mix * r;
            }
            state = blend ^ (Integer.lowestOneBit(mix) ^ blend) - (v + blend);
            int check = Integer.rotateLeft(phase, 22) ^ mix ^ state;
            // Later matches overwrite earlier ones; no match or null input leaves -1.
            if (check == key) {
                match = i;
            }
        }
        return match;
    }

    // Maps each character to a printable character in the range 32..95.
    public String encodeChars(String text) {
        // The output has one character per input character, up to 64; null or empty input gives an
        // empty string.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x169d3370;
        int phase = 379401072;
        String payload = text == null ? "" : text;
        int len = Math.min(payload.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = payload.charAt(i);
            // Two bits of mix, rotated by its own low five bits, pick the update.
            int modeMask = Integer.rotateRight(mix, mix & 0x1f) & 3;
            switch (modeMask) {
                case 0 -> state ^= (state + ch) * 727;
                case 1 -> state -= Integer.rotateRight(state, ch & 0x1f) ^ (state + state) * 811;
                case 2 -> mix = Integer.rotateLeft(phase, phase & 0x1f) ^ phase << (seed & 0x1f);
                // default runs only when modeMask is 3, so the second operand applies:
                // rotateRight(state, seed & 0x1f), since phase - phase is 0.
                default -> phase += modeMask != 3 ? (seed ^ state) + (state + mix) * 11
                        : Integer.rotateRight(state, seed & 0x1f) ^ phase - phase;
            }
            state -= mix >>> (ch & 0x1f);
            int blend = phase & 0x1dc ^ (ch | phase);
            phase = blend - seed * blend;
            // & 0x3f gives 0..63, and + 32 moves it to 32..95; for example a masked value of 33
            // becomes 65, 'A'.
            out.append((char) (((Integer.rotateLeft(phase, 20) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Pure function of a and seed, computed in one straight pass with no loop.
     */
    public int mixIntValue(int a) {
        int mix = seed ^ a;
        int phase = Integer.reverseBytes(mix) ^ 0x169d32c5;
        int sum = phase + ((Integer.bitCount(mix) ^ phase) + (379400901 + phase));
        int lead = sum + (379400901 - mix ^ ((0x169d32c5 | sum) ^ 0x245));
        int blend = lead + ((lead ^ a) + (a ^ mix));
        // The condition reads only constants, so the same branch is taken on every call.
        int tail = Integer.rotateRight(379400901, 1) <= 6 ? mix - Integer.rotateRight(blend, mix & 0x1f)
                : (mix ^ Integer.highestOneBit(seed)) + ((blend | blend) ^ blend & 0x132);
        return Integer.rotateLeft(379400901, 9) - blend ^ tail;
    }

    // Long signature of an int matrix, each row walked backwards.
    public long mixMatrix(int[][] rows) {
        // Null rows are skipped, and each row is limited to 16 columns and read from its last kept
        // column back to the first.
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x169d3327;
        int entropy = 379400999;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = rows[i][cols - 1 - j];
                entropy = entropy + (entropy - state) - ((state | mix) ^ mix & 0x77 ^ ((seed | state) ^ state & 0xa1));
                // mix -= mix sets mix to 0, so each element starts with mix at 0 and state equal
                // to bitCount(entropy).
                for (int r = 4; r > 0; r--) {
                    mix -= mix;
                }
                state = Integer.bitCount(entropy) ^ mix;
                // With mix at 0 this is v & 3, so the element's low two bits choose the update.
                switch ((mix ^ v) & 3) {
                    case 0 -> entropy ^= Integer.rotateRight(entropy, v & 0x1f);
                    case 1 -> entropy -= mix - seed;
                    case 2 -> mix += state >> (v & 0x1f);
                    case 3 -> mix ^= (seed + entropy) * 565;
                    default -> entropy += (mix ^ mix) - Integer.rotateRight(entropy, state & 0x1f);
                }
            }
        }
        // The upper half is rotateLeft(entropy, 9) + state ^ mix and the lower half is entropy,
        // zero-extended.
        return (long) (Integer.rotateLeft(entropy, 9) + state ^ mix) << 32 ^ entropy & 0xffffffffL;
    }

    // Maps the reversed input to printable characters in the range 32..95.
    public String encodeText(String input) {
        // Encodes the first 64 characters last-first, so the output is reversed relative to the
        // input, and each output character lies in 32..95.
        int mix = seed;
        Integer.reverse(mix);
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int phase = 379400700;
        for (int i = 0; i < len; i++) {
            // For "ab" the loop sees 'b' and then 'a'.
            char ch = text.charAt(len - 1 - i);
            int square = mix * mix;
            int lead = (Integer.highestOneBit(ch) ^ square) + Integer.rotateLeft(phase, seed & 0x1f);
            int blend = (lead + seed) * 723 ^ ((lead | seed) ^ lead & 0x39e);
            // + binds tighter than &, so (blend + seed) & 3 picks the update; 2 and 3 both take
            // default.
            switch (blend + seed & 3) {
                case 0 -> lead += lead - square;
                case 1 -> lead += Integer.rotateRight(lead, blend & 0x1f) ^ (seed + square) * 51;
                default -> square -= seed ^ square;
            }
            phase = lead + blend;
            mix = square - (((square | phase) ^ square & 0xb9) - (phase + square) * 895);
            int r = 3;
            // blend is overwritten on each pass, so only the last one, with r at 0, survives: 2 *
            // mix + phase * 391.
            while (r-- > 0) {
                Integer.lowestOneBit(seed);
                blend = mix + mix + (phase + r) * 391;
            }
            out.append((char) (((Integer.rotateLeft(phase, 23) ^ mix ^ blend) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Scales each value by a mixed factor.
    public double[] scaleDoubles(double[] values) {
        // seed6 is a local copy, so this method never changes seed.
        int seed6 = seed;
        int mix = Integer.bitCount(seed6) ^ 0x169d3259;
        int state = 379400793;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double v = values[i];
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(v);
            seed6 ^= (bits | state) ^ state & 0x343;
            int turned = Integer.rotateLeft(state, seed & 0x1f);
            int sum = mix + seed6;
            state = (turned ^ ((mix | turned) ^ mix & 0x258) - (mix ^ mix)) + sum * 947;
            if (state << (state & 0x1f) == 22) {
                seed6 = state * state + Integer.rotateLeft(seed6 + (sum * 683 ^ seed * mix), mix & 0x1f);
            } else {
                mix -= mix * seed6 + (seed + mix) * 451;
            }
            // The factor is 1..128 and the divisor is at least 1. Example: v = 2.0, a masked value
            // of 3 and mix = -1 give 2.0 * 4 / 2 = 4.0; NaN and infinity pass through the
            // multiplication.
            out[i] = v * (((Integer.rotateLeft(state, 7) + mix ^ seed6) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 entries, then selection-sorts the mixed values, smallest first or
     * largest first when descending.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int mix = Integer.reverse(seed) ^ 0x169d3020;
        int state = 379400224;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shifted = mix >> (mix & 0x1f);
            mix -= shifted - value - (shifted >> (state & 0x1f));
            int lead = shifted - value * state;
            // + binds tighter than ^, so blend is (state + lead) ^ (lead ^ state).
            int blend = state + lead ^ (lead ^ state);
            state = blend + ((blend | mix) ^ blend & 0x110);
            for (int r = 0; r < 2; r++) {
                // Both passes XOR in the same term, which cancels, so mix leaves this loop
                // unchanged.
                mix ^= (seed + state) * 985;
            }
            out[i] = Integer.rotateLeft(state, 1) ^ lead ^ mix;
        }
        for (int i = 0; i < count; i++) {
            int target = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? out[j] > out[target] : out[j] < out[target];
                if (swap) {
                    target = j;
                }
            }
            int temp = out[i];
            out[i] = out[target];
            out[target] = temp;
        }
        return out;
    }

    // Mixed state combined with the gcd of two derived values.
    public long gcdMixLong(int first, int second) {
        // Reduces the two widened inputs with Euclid's algorithm and XORs a mixed int into their
        // gcd, like gcdMix but with different mixing.
        int gain = first ^ second ^ seed;
        int mix = Integer.reverse(gain) ^ 0x169d3193;
        int base;
        if ((Integer.lowestOneBit(mix) ^ 0x169d3193) == 379400595) {
            gain ^= (gain | seed) ^ gain & 0x5b ^ (mix ^ seed);
            base = (379400595 + seed) * 873;
        } else {
            base = 0x169d3193 ^ (mix >> (mix & 0x1f) ^ seed + gain);
        }
        int shifted = base >> (mix & 0x1f);
        int acc = gain - (shifted + (mix << (seed & 0x1f)));
        int bias = base + (Integer.reverseBytes(seed) ^ base);
        for (int r = 0; r < 4; r++) {
            // seed * bias wraps and is compared, signed, with r from 0 to 3.
            if (seed * bias > r) {
                acc = ((mix | bias) ^ mix & 0x284) + (acc & 0x2e5 ^ (acc | bias));
            } else {
                mix ^= acc + acc;
            }
        }
        int doubled = mix + mix;
        int blend = mix ^ Integer.rotateLeft(doubled, doubled & 0x1f) + (Integer.reverse(mix) ^ doubled);
        int tail = acc - (blend ^ first ^ doubled << (acc & 0x1f));
        // Both operands are at least 1, so the loop ends with va holding their gcd; widening
        // before Math.abs keeps Integer.MIN_VALUE positive.
        long va = Math.abs((long) first) + (tail & 0xff) + 1L;
        long vb = Math.abs((long) second) + (doubled & 0xff) + 1L;
        while (vb != 0) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        // The int expression is sign-extended before the XOR.
        return va ^ (tail ^ Integer.rotateLeft(doubled, 28) ^ blend);
    }

    /**
     * Groups up to 32 entries into keys 0..5 in ascending key order, storing v ^ mix; mix is never
     * reassigned after its start, so every stored value is the entry XORed with the same word.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x169d31ff;
        int state = 379400703;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cycle; i++) {
            int v = values[i];
            int lead = acc + state ^ state;
            acc = mix + lead;
            state = lead - (seed + mix);
            for (int r = 2; r > 0; r--) {
                int product = mix * state;
                acc = acc - (product - ((mix | mix) ^ mix & 0x2c7)) - (product - (state + r));
            }
            // Clearing the sign bit keeps % 6 in 0..5.
            int idx = ((Integer.rotateLeft(state, 19) + mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    // Splits the reversed text into chunks at mixed break points.
    public List<String> splitWords(String text) {
        // Reads the first 64 characters from last to first; a chunk closes after any character
        // whose token is even.
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x169d2fc0;
        int state = 379400128;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // state + state wraps, so the test is on 2 * state as a signed int.
            if (state + state > 3) {
                int folded = mix - (mix ^ mix ^ mix * acc);
                mix = folded ^ (state + folded) * 287 + (seed + acc) * 439;
            } else {
                state += Integer.rotateRight(mix, acc & 0x1f);
            }
            int lead = acc + (acc + state ^ (Integer.lowestOneBit(mix) ^ state));
            mix += (Integer.lowestOneBit(state) ^ mix) + (lead - state);
            state = (lead ^ ch) - (mix ^ lead);
            acc = state >> (lead & 0x1f);
            buf.append(ch);
            int token = Integer.rotateLeft(state, 1) ^ acc ^ mix;
            if ((token & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The unclosed tail is kept, and every chunk is non-empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes each of the first 32 entries, then selection-sorts the mixed values.
     */
    public int[] sortIntsSelect(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x169d3384;
        int state = 379401092;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Two bits of acc ^ state pick one update, and only case 1 reads the entry.
            switch ((acc ^ state) & 3) {
                case 0 -> {
                    state |= acc;
                    state ^= acc & 0x21b;
                }
                case 1 -> mix -= Integer.reverseBytes(v) ^ mix;
                case 2 -> acc -= acc * acc;
                default -> state ^= Integer.highestOneBit(acc) ^ mix;
            }
            int sum = mix + state;
            mix -= sum ^ acc >>> (seed & 0x1f);
            acc ^= mix * state + seed * mix;
            state -= mix * acc;
            out[i] = Integer.rotateLeft(state, 16) - mix ^ acc;
        }
        // Same selection sort as the other selection-sorting methods: strict comparison keeps the
        // first-found extreme among equal values.
        for (int i = 0; i < count; i++) {
            int target = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? out[j] > out[target] : out[j] < out[target];
                if (swap) {
                    target = j;
                }
            }
            int temp = out[i];
            out[i] = out[target];
            out[target] = temp;
        }
        return out;
    }

    // Groups values, walked backwards, into 4 buckets keyed by a hash.
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Keys run 0..3; entries are taken from index cycle - 1 down to 0 and stored as v ^ mix.
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x169d3207;
        int state = 379400711;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cycle; i++) {
            int v = values[cycle - 1 - i];
            int lead = state + Integer.rotateRight(acc, state & 0x1f);
            int sum = acc + lead;
            int blend = lead + (sum + sum * 787);
            for (int r = 0; r < 2; r++) {
                // mix ^ mix is 0, so each pass XORs blend with its own right rotation.
                blend ^= Integer.rotateRight(blend, mix & 0x1f) - (mix ^ mix);
            }
            state = blend + (((mix | acc) ^ mix & 0x39b) - Integer.rotateLeft(mix, seed & 0x1f));
            for (int r = 0; r < 4; r++) {
                mix += (mix ^ mix) + Integer.rotateRight(acc, mix & 0x1f);
                acc += (acc >>> (seed & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
            }
            // Clearing the sign bit keeps % 4 in 0..3.
            int idx = ((Integer.rotateLeft(state, 20) - mix ^ acc) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    // Scales each value by a mixed factor.
    public double[] scaleDoubleValues(double[] values) {
        // Scales each of the first 32 values by a factor of 1..128 divided by |mix| + 1; acc, mix
        // and state carry over between values.
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x169d330c;
        int state = 379400972;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cycle];
        for (int i = 0; i < cycle; i++) {
            // Only the low 32 bits of the bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 4; r++) {
                int shifted = acc >> (mix & 0x1f);
                // Each of the four passes either pulls acc toward bits or shifts it, chosen by a
                // signed comparison.
                if (shifted < state) {
                    acc -= mix - bits + (state ^ state);
                } else {
                    acc += (Integer.highestOneBit(seed) ^ mix) - shifted;
                }
            }
            state += (mix ^ mix) - acc * seed;
            int lead = mix ^ (acc >> (mix & 0x1f)) - (state >> (acc & 0x1f));
            acc -= lead - seed;
            mix = lead - (state + acc);
            out[i] = values[i] * (((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per position for the first 32 bytes; keyed stays fixed while mix and state
     * evolve.
     */
    public byte[] scrambleBytesMix(byte[] values, int key) {
        int keyed = key ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x169d2fd5;
        int state = 379400149;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[cycle];
        for (int i = 0; i < cycle; i++) {
            byte v = values[i];
            // - binds tighter than ^, and v is sign-extended, so bytes from 0x80 up enter as
            // negative values.
            int lead = mix - (state - v ^ keyed >> (keyed & 0x1f));
            int blend = keyed ^ v ^ (seed ^ lead);
            mix = Integer.rotateLeft(keyed, lead & 0x1f) - (keyed + keyed);
            state = blend - ((mix + keyed) * 263 + ((v | mix) ^ mix & 0xd5));
            for (int r = 0; r < 3; r++) {
                mix -= (seed | keyed) ^ keyed & 0x18;
            }
            // The product wraps, so the branch follows the signed result.
            if ((mix + state) * 217 > mix) {
                int product = state * keyed;
                state = product ^ keyed - mix - (mix ^ product);
            } else {
                mix ^= state;
            }
            out[i] = (byte) (Integer.rotateLeft(state, 28) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Mixes each entry, then insertion-sorts the mixed values, keeping equal ones in their
     * original order.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x169d3207;
        int state = 379400711;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cycle];
        for (int i = 0; i < cycle; i++) {
            int v = values[i];
            int lead = state - seed;
            int blend = mix - (Integer.lowestOneBit(seed) ^ mix);
            for (int r = 2; r > 0; r--) {
                blend += ((lead | blend) ^ lead & 0x157) + (blend + blend);
                lead -= blend * blend + (blend ^ acc);
            }
            // blend ^ (lowestOneBit(v) ^ blend) is lowestOneBit(v), so mix becomes the lowest set
            // bit of the entry: 4 for v = 12, and 0 for v = 0.
            mix = blend ^ (Integer.lowestOneBit(v) ^ blend);
            state = lead + (v + acc) * 639;
            // state - state is 0, so acc loses seed * state.
            acc -= seed * state ^ state - state;
            out[i] = Integer.rotateLeft(state, 19) - mix ^ acc;
        }
        for (int i = 1; i < cycle; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes each entry, then insertion-sorts the mixed values.
     */
    public int[] sortIntsBoth(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x169d3397;
        int state = 379401111;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cycle];
        for (int i = 0; i < cycle; i++) {
            int v = values[i];
            int lead = acc - (Integer.rotateLeft(mix, state & 0x1f) ^ mix * acc);
            // - binds tighter than &, so (lead - state) & 3 picks the update; only case 2 and
            // default read the entry.
            switch (lead - state & 3) {
                case 0 -> state -= (mix >>> (lead & 0x1f)) - (state >>> (seed & 0x1f));
                case 1 -> state = mix ^ lead;
                case 2 -> mix ^= Integer.lowestOneBit(v) ^ state;
                default -> mix -= state >>> (v & 0x1f);
            }
            state ^= lead + state - (mix >> (lead & 0x1f));
            int shift = mix & 0x1f;
            Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                state ^= (lead >> shift) - (state ^ mix);
            }
            // acc is rebuilt from lead and seed alone.
            acc = lead - (seed ^ lead);
            out[i] = Integer.rotateLeft(state, 7) - mix ^ acc;
        }
        for (int i = 1; i < cycle; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Splits text into chunks at mixed break points.
    public List<String> splitOnMask(String text) {
        // Reads the first 64 characters front to back; a chunk closes after any character whose
        // token has bit 1 clear.
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x169d32cd;
        int state = 379400909;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(i);
            mix -= acc * acc - mix * acc;
            int lead = acc ^ acc - ch + (acc << (seed & 0x1f));
            int blend;
            // The XOR cancels state, so this test depends on seed alone, and the default seed
            // takes the else branch.
            if ((Integer.reverseBytes(seed) ^ state) == state) {
                lead ^= mix ^ mix;
                blend = (mix << (mix & 0x1f)) - (state >>> (state & 0x1f));
            } else {
                blend = ((lead | mix) ^ lead & 0x1d0) + state;
            }
            int shift = blend & 0x1f;
            acc = lead + (Integer.rotateRight(lead, shift) + (lead >> shift));
            state = (acc ^ mix) + (blend - blend) + blend;
            buf.append(ch);
            int token = Integer.rotateLeft(state, 26) - mix ^ acc;
            // Tests only bit 1, so with an even spread of tokens about half the characters close a
            // chunk.
            if ((token & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    // Returns the last index whose mixed value equals key, or -1.
    public int findIndexMixed(int[] values, int key) {
        // keyed is fixed for the call, while mix and state evolve and give one probe per entry.
        int keyed = seed ^ key;
        int state = Integer.reverse(keyed) ^ 0x169d3108;
        int mix = 379400456;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // mix * mix wraps, so it can be negative and take the first branch.
                if (mix * mix < r) {
                    state = mix >> (mix & 0x1f);
                } else {
                    state -= keyed - keyed ^ keyed >>> (state & 0x1f);
                }
            }
            int lead = mix ^ (seed ^ mix);
            int sum = v + keyed;
            state = state + (state + lead) + (sum * 409 - sum);
            mix = lead ^ ((state | keyed) ^ state & 0xac);
            int probe = Integer.rotateLeft(mix, 21) + state ^ keyed;
            // Keeps the last matching index, and -1 when nothing matches.
            if (probe == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Maps each of the first 32 entries to an int: v is compared with state >>> shift to pick the
     * mix update and is then folded into state through (v | mix) ^ (mix & 0xf8).
     */
    public int[] mixIntsChain(int[] values) {
        int mix = Integer.reverseBytes(seed) ^ 0x169d31d7;
        int state = 379400663;
        int cycle = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cycle];
        for (int i = 0; i < cycle; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            if (state >>> shift != v) {
                mix ^= (mix + state) * 623;
            } else {
                mix -= seed * state;
            }
            for (int r = 0; r < 2; r++) {
                Integer.rotateLeft(state, shift);
            }
            int square = state * state;
            state -= (v | mix) ^ mix & 0xf8;
            // square - (square - x) is x, so tail is seed + (mix << (state & 0x1f)), wrapping.
            int tail = square - (square - seed - (mix << (state & 0x1f)));
            out[i] = Integer.rotateLeft(state, 21) + mix ^ tail;
        }
        return out;
    }
}
