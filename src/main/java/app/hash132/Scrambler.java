/*
 * Derives deterministic pseudo-random values from ints, longs, strings, byte arrays, 2-D int
 * arrays and string maps. Each method starts from the public seed field, often combined with an
 * argument, plus fixed constants, and mixes that state step by step over a capped prefix of its
 * input: 32 array elements, 64 characters, or 16 rows by 16 columns. Methods keep their working
 * state in locals and only read seed, so the same seed and arguments give the same result, and
 * changing seed changes later results. Null arrays, strings and maps act as empty input.
 * Map-building methods return a LinkedHashMap in the source's iteration order.
 */
package app.hash132;

import hashing20.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines over ints, longs, strings and maps,
 * all driven by {@link #seed}.
 */
public final class Scrambler {

    /**
     * Starting state for every method below. None of them assigns it, so a caller can change it
     * between calls to get a different family of outputs.
     */
    public int seed = 528853;

    public final long salt;

    public Scrambler() {
        salt = 305083286L;
    }

    /**
     * Output depends on value, seed and what MixHasher.scrambleInt returns. mixed seeds four round
     * words, the loop folds them into acc, and the tail combines acc with offset-derived and bias
     * terms.
     */
    public int mixInt(int value) {
        int[] v = new int[4];
        int mixed = new MixHasher().scrambleInt(value) ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x122f3739;
        int acc = reversed ^ Integer.bitCount(reversed);
        v[0] = Integer.reverse(seed) ^ mixed;
        int offset = 305084217 + mixed;
        v[1] = offset * 797;
        v[2] = Integer.highestOneBit(305084217) ^ 0x122f3739;
        // The shift count is the low five bits of mixed (0..31). When those bits are zero, v[3] is
        // acc unchanged.
        v[3] = acc >>> (mixed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Each round's rotate distance comes from one v[i]'s low five bits. acc is updated in
            // place, so each round sees the previous round's result.
            acc -= mixed * acc + Integer.rotateRight(mixed, v[i] & 0x1f);
        }
        int folded = mixed ^ offset * 719;
        int shifted = acc - 610168434;
        int bias = 305084217 - ((0x122f3739 | shifted) ^ 0x321);
        // Multiplication binds tighter than XOR, so this is shifted ^ (folded*bias + seed*folded),
        // with int overflow wrapping silently.
        int result = shifted ^ folded * bias + seed * folded;
        return folded ^ Integer.rotateLeft(bias, 19) ^ result;
    }

    /**
     * Returns min(length, 32) longs, so 40 inputs give 32 outputs and null gives an empty array.
     * tie accumulates across iterations, so out[i] is a running sum of the per-step packed values.
     */
    public long[] mixLongs(int[] in) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int psi = 305083444;
        int y = bits ^ 0x122f3434;
        int i = 0;
        int size;
        if (in == null) {
            size = 0;
        } else {
            size = Math.min(in.length, 32);
        }
        long[] out = new long[size];
        long tie = 0L;
        for (; i < size; i++) {
            int val = in[i];
            // s is rebuilt each iteration from psi, x, y and seed. Shift distances use only the
            // low five bits, matching Java's own int-shift masking.
            int s = psi - (x >> (psi & 0x1f)) - (Integer.rotateLeft(x, this.seed & 0x1f) ^ y >> (this.seed & 0x1f));
            int t = 2;
            // The do-while starts with t = 2, so the body runs exactly twice.
            do {
                int current = this.seed;
                if (s >> (current & 0x1f) != y) {
                    y -= (current + y) * 853;
                } else {
                    s -= y - s + (x - y);
                }
            } while (--t > 0);
            psi = s ^ s >>> (s & 0x1f);
            // Parses as (long(rotateLeft(psi,17) ^ x ^ y) << 32) ^ (psi & 0xffffffffL). The mask
            // keeps psi from sign-extending, so the high half comes from the first term and the
            // low half is psi's bits.
            tie += (long) (Integer.rotateLeft(psi, 17) ^ x ^ y) << 32 ^ psi & 0xffffffffL;
            out[i] = tie;
        }
        return out;
    }

    /**
     * Builds one key per token from the trimmed text plus a state-dependent hex suffix, then
     * counts how often each key occurs. Because the suffix changes with the running state, the
     * same token at two positions may be counted under different keys.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int acc = this.seed;
        int salt2 = 0x122f34e1 ^ Integer.bitCount(acc);
        // Only the first 32 tokens are counted; null input yields an empty map.
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int a = acc + salt2;
            int rounds = 3;
            // rounds goes 3, 2, 1, so three passes. The branch taken depends on whether rotating
            // salt2 by its own low five bits gives a value at least as large.
            do {
                int shift = salt2 & 0x1f;
                if (Integer.rotateLeft(salt2, shift) >= salt2) {
                    a -= Integer.rotateRight(a, shift);
                } else {
                    salt2 = salt2 & 0x208 ^ (this.seed | salt2);
                }
            } while (--rounds > 0);
            acc += Integer.rotateLeft(a, salt2 & 0x1f);
            int count = 1;
            int passes = 1;
            // passes starts at 1, so the body runs once and the loop then breaks on the next
            // check.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                a = a ^ (Integer.reverse(salt2) ^ salt2) ^ (salt2 + salt2) * 849;
                passes = remaining;
            }
            // Reads as salt2 ^ acc ^ (salt2 - seed), because subtraction binds tighter than XOR.
            salt2 = salt2 ^ acc ^ salt2 - this.seed;
            String token = tokens[i];
            // The suffix is a value 0..31 written in hex, so one or two digits. For example, " ab
            // " with suffix value 26 becomes "ab1a". A null token contributes an empty prefix.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(a, 8) ^ acc ^ salt2) & 0x1f);
            // A repeated key raises its stored count by one. LinkedHashMap keeps the key's
            // first-insertion position when put replaces the value.
            Integer cur = counts.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** Splits the first 64 characters, read back to front, into chunks. */
    public String[] splitWords(String s) {
        int ps = this.seed;
        int mask = 0x122f36b8 ^ Integer.reverse(ps);
        if (s == null) {
            s = "";
        }
        // Inputs longer than 64 characters are truncated before reversal, so only their first 64
        // characters take part.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Reading runs from index limit-1 down to 0, e.g. "abcd" is visited d, c, b, a.
            char ch = s.charAt(limit - 1 - pos);
            int mix1 = Integer.rotateRight(ps, this.seed & 0x1f) ^ Integer.rotateLeft(mask, ps & 0x1f);
            int mix2 = ps ^ ch;
            if (mix2 >>> (ch & 0x1f) > mask) {
                int t = mix2 - ((mix1 << (mix2 & 0x1f)) + (mix1 - mix2));
                ps = t ^ Integer.rotateRight(t, this.seed & 0x1f) - Integer.rotateRight(mix1, mask & 0x1f);
            } else {
                ps = mix2 + ((mask ^ mix2) - (mask + mix2));
            }
            int check = mix1 ^ Integer.rotateLeft(ps, ps & 0x1f);
            // The character is appended before the boundary test, so every emitted part has at
            // least one character. Joining the parts gives the reversed prefix.
            cur = cur.append(ch);
            // A part ends when bit 1 of the derived value is zero. Boundaries depend on seed and
            // the characters seen so far.
            if (((Integer.rotateLeft(check, 18) ^ ps ^ mask) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end at a boundary. Empty or null input returns
        // an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int accum = this.seed;
        Integer.reverse(accum);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int carry = 305083466;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; values get the same treatment on
            // output.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = hash & 0x1f;
            int r = Integer.rotateRight(accum, shift);
            int x1 = carry - (accum + accum) * 739 ^ (this.seed ^ r) + ((accum | accum) ^ accum & 0xb2);
            int t1 = accum + r - Integer.rotateRight(r, shift);
            // The branch depends on the wrapped sum accum + x1. Both branches fold the key's
            // hashCode into accum, so later keys see earlier ones.
            if (accum + x1 >= 18) {
                t1 += (Integer.highestOneBit(t1) ^ accum) + (t1 >>> shift);
                accum ^= (x1 ^ Integer.lowestOneBit(t1)) + (hash ^ accum);
            } else {
                accum ^= (Integer.highestOneBit(this.seed) ^ x1) + (x1 ^ hash);
            }
            // (t1 | t1) is t1, so this is t1 ^ (t1 & 0x52), which clears bits 0x52 of t1. For
            // example, 0x7F gives 0x2D.
            carry = (t1 | t1) ^ t1 & 0x52;
            Integer.rotateLeft(accum, shift);
            for (int pass = 0; pass < 3; pass++) {
                t1 += Integer.rotateLeft(t1, carry & 0x1f) ^ (accum + carry) * 725;
            }
            // Output key is prefix + original key + hex suffix. If two entries build the same key,
            // the later value replaces the earlier.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(carry, 6) + t1 ^ accum), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns between 0 and 64 packed longs. The start state is seed XOR finalSize, so different
     * requested lengths begin from different states.
     */
    public List<Long> generateLongs(int finalSize) {
        int s = seed ^ finalSize;
        int reversed = Integer.reverse(s);
        int f = 305084201;
        int p = reversed ^ 0x122f3729;
        List<Long> out = new ArrayList<>();
        // Clamps the count into 0..64: -5 gives an empty list and 100 gives 64 values.
        int bound = Math.min(64, Math.max(0, finalSize));
        for (int i = 0; i < bound; i++) {
            int step = p - s * i;
            if ((Integer.lowestOneBit(1) ^ step) < s) {
                s ^= f << (seed & 0x1f);
            } else {
                f -= (Integer.reverse(1) ^ s) + (Integer.reverseBytes(1) ^ f);
            }
            int mixed = f ^ (step + step) * 535 + (s - f);
            int next;
            if (Integer.rotateRight(s, mixed & 0x1f) >= s) {
                // mixed - (mixed - step) equals step, so mixed becomes step and next is step + s +
                // (step - i).
                mixed -= mixed - step;
                next = mixed + s + (mixed - i);
            } else {
                next = Integer.rotateRight(mixed, step & 0x1f);
            }
            p = step - next;
            f = mixed ^ (seed + mixed) * 119 + (s ^ mixed);
            // Same packing as elsewhere: the high 32 bits come from rotateLeft(f,6) - p ^ s, the
            // low 32 from f masked against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(f, 6) - p ^ s) << 32 ^ f & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. Output length equals the clamped input
     * length.
     */
    public int[] transformInts(int[] in) {
        int s = this.seed;
        int u = Integer.reverseBytes(s) ^ 0x122f3633;
        int i = 0;
        int size;
        if (in == null) {
            size = 0;
        } else {
            size = Math.min(in.length, 32);
        }
        int[] out = new int[size];
        for (; i < size; i++) {
            int x = in[i];
            int t = 506695209 + (u - (Integer.reverse(u) ^ s) ^ Integer.highestOneBit(305083955));
            int acc;
            // The wrapped difference t - x decides whether x is mixed in. The else path derives
            // acc from seed alone for that step.
            if (t - x >= s) {
                int q = t ^ (x + s) * 575;
                acc = q ^ q * s;
            } else {
                acc = (305083955 + s) * 649 + ((s | s) ^ s & 0x143);
            }
            // u carries state into the next element's t.
            u = acc + ((s >> (s & 0x1f)) - acc * 305083955);
            // Parses as (rotateLeft(constant,15) + u) ^ s.
            out[i] = Integer.rotateLeft(305083955, 15) + u ^ s;
        }
        return out;
    }

    /**
     * Produces one long per input element (up to 32). acc is decremented by each step's packed
     * value, so out[i] reflects all earlier elements.
     */
    public long[] deriveLongs(int[] in) {
        int key = this.seed;
        int swapped = Integer.reverseBytes(key);
        int c = 305083361;
        int r = swapped ^ 0x122f33e1;
        int i = 0;
        int size;
        if (in == null) {
            size = 0;
        } else {
            size = Math.min(in.length, 32);
        }
        long[] out = new long[size];
        long acc = 0L;
        for (; i < size; i++) {
            int val = in[i];
            if ((Integer.bitCount(this.seed) ^ r) >= key) {
                c += (this.seed | r) ^ r & 0x3e;
                r += c << (r & 0x1f);
            } else {
                // key ^ key is zero, so this is key ^= key * c.
                key ^= (key ^ key) + key * c;
            }
            int rounds = 2;
            // The first pass runs with remaining = 1, the second with remaining = 0; the third
            // check sees rounds = 0 and breaks.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                r += key + c ^ (Integer.highestOneBit(key) ^ key);
                c -= r - remaining + Integer.rotateLeft(key, key & 0x1f);
                rounds = remaining;
            }
            // val enters the state here and in the two lines after, so later outputs depend on
            // earlier inputs.
            r += key ^ val;
            key += (key ^ r) + c * c;
            int next = c + (key - val);
            c = next - (val + key ^ ((next | next) ^ next & 0x230));
            // The packed long has high bits from rotateLeft(c,8) ^ key ^ r and low bits from c. It
            // is subtracted from the running acc.
            acc -= (long) (Integer.rotateLeft(c, 8) ^ key ^ r) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one. d and e carry state from element to element, and x stays at
     * seed.
     */
    public int[] rotateInts(int[] arr) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int d = 305084093;
        int e = reversed ^ 0x122f36bd;
        int i = 0;
        int size;
        if (arr == null) {
            size = 0;
        } else {
            size = Math.min(arr.length, 32);
        }
        int[] out = new int[size];
        for (; i < size; i++) {
            int v = arr[i];
            int current = this.seed;
            // Parses as (e + current) & 3, giving four cases 0..3 that each update d or e
            // differently.
            int mode = e + current & 3;
            if (mode == 0) {
                d = x - current;
            } else if (mode == 1) {
                d = x ^ current;
            } else if (mode == 2) {
                e -= d * x;
            } else {
                e = x - v;
            }
            int mix = v ^ x;
            int tot = d - mix;
            // Shift distances come from x and current, which both equal seed, so they are fixed
            // for the whole call.
            e = (tot << (x & 0x1f)) - (e >> (current & 0x1f));
            int tmp = tot + (mix + (e + x) * 265);
            d = Integer.rotateLeft(tmp, current & 0x1f) - Integer.rotateRight(tmp, tmp & 0x1f);
            out[i] = Integer.rotateLeft(d, 13) + e ^ x;
        }
        return out;
    }

    /**
     * Same counting scheme as countHashedTokens but with different state updates. A null token
     * hashes as 0 and keys as the suffix alone.
     */
    public Map<String, Integer> countTokenHashes(String[] arr) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 305083836;
        int mix = bits ^ 0x122f35bc;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String tok = arr[i];
            int h;
            if (tok == null) {
                h = 0;
            } else {
                h = tok.hashCode();
            }
            acc = (mix + key) * 853 + (acc ^ Integer.highestOneBit(h));
            mix = (key + acc) * 397;
            // The inner XORs cancel to acc, so key becomes acc + (h + acc).
            key = (key ^ (key ^ key ^ (key ^ acc))) + (h + acc);
            // Three passes. Each one either rotates mix into acc or subtracts a bit-count term
            // from key, depending on mix - seed versus acc.
            for (int r = 0; r < 3; r++) {
                if (mix - this.seed >= acc) {
                    acc = Integer.rotateLeft(mix, key & 0x1f);
                } else {
                    key -= Integer.bitCount(acc) ^ acc;
                }
            }
            String token = arr[i];
            // The suffix is again 0..31 in hex, so tokens that trim to the same text can still
            // land under different keys.
            String key5 = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + mix ^ key) & 0x1f);
            Integer cur = counts.get(key5);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key5, count);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters. Null acts as the empty string, which returns a value derived
     * only from salt, seed and the constants.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 305083808;
        int xor = bits ^ 0x122f35a0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int rot = Integer.rotateLeft(mixed, acc & 0x1f) - Integer.rotateRight(acc, xor & 0x1f);
            int diff = xor - mixed;
            int current = this.seed;
            // Each character enters through (xor ^ ch) - (xor - ch). The new mixed also depends on
            // the previous mixed through diff.
            mixed = diff - ((xor + current) * 845 - Integer.rotateRight(diff, current & 0x1f)) - ((xor ^ ch) - (xor - ch));
            acc = rot - (ch + rot);
        }
        // Parses as (rotateLeft(acc,29) - xor) ^ mixed.
        return Integer.rotateLeft(acc, 29) - xor ^ mixed;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes. Each output byte depends on salt,
     * seed and all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ this.seed;
        int reversed = Integer.reverse(acc);
        int r1 = 305083937;
        int mask = reversed ^ 0x122f3621;
        int i = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; i < length; i++) {
            byte b = data[i];
            int current = this.seed;
            acc += mask + current;
            // & 3 limits m to 0..3, so one of the first four branches is taken.
            int m = (mask + current) * 11 & 3;
            if (m == 0) {
                mask -= (acc + acc) * 303;
            } else if (m == 1) {
                mask = mask * mask - (mask << (acc & 0x1f));
            } else if (m == 2) {
                r1 += mask - b;
            } else if (m == 3) {
                mask ^= (b | r1) ^ r1 & 0xa3;
            } else {
                r1 -= mask * mask + (current + r1) * 807;
            }
            mask -= r1 * mask + ((acc | mask) ^ acc & 0x1c4);
            r1 = Integer.rotateLeft(acc, acc & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(r1, 27) - mask ^ acc);
        }
        return out;
    }

    /**
     * Two rounds feed x and z into each other; the return combines mixed, y and a rotated z.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int x = Integer.rotateRight(Integer.reverseBytes(mixed) ^ 0x122f3753, value & 0x1f);
        int z = 305084243 + ((x | x) ^ x & 0x2ed);
        for (int i = 0; i < 2; i++) {
            x ^= (x + z) * 653 - x * value;
            z = z & 0x79 ^ (z | mixed);
        }
        int y = x - ((mixed + mixed) * 231 + (x ^ mixed));
        return mixed - ((value | y) ^ y & 0x17c ^ seed + y) ^ Integer.rotateLeft(z, 23) + (y * z ^ y);
    }

    public int foldValue(int value) {
        int mixed = this.seed ^ value;
        int q = Integer.reverseBytes(mixed) ^ 0x122f3500;
        int current = this.seed;
        // Shift binds tighter than XOR, so this is mixed ^ (constant >>> (seed & 0x1f)).
        int masked = mixed ^ 305083648 >>> (current & 0x1f);
        int carry = 305083648 >>> (current & 0x1f) ^ (q ^ masked);
        int priv = q ^ (current + q) * 331 + ((carry | value) ^ carry & 0x2d1);
        int spin = 2;
        // spin counts 2, 1, 0: the carry update runs twice, and the third check returns.
        while (true) {
            int remaining = spin - 1;
            if (spin <= 0) {
                return Integer.rotateLeft((value | priv) ^ priv & 0x398 ^ carry, 22) - priv ^ masked;
            }
            int next = carry + ((masked >> (value & 0x1f)) - (priv >>> (masked & 0x1f)));
            carry = next + Integer.rotateLeft(next, next & 0x1f);
            spin = remaining;
        }
    }

    /**
     * Both arguments enter through m, and first also enters k and the rotate distance, so swapping
     * the arguments generally changes the result.
     */
    public int combine(int first, int second) {
        int m = second ^ first ^ seed;
        int x = Integer.bitCount(m) ^ 0x122f3533;
        int k = m - (Integer.reverse(seed) ^ 0x122f3533) - (305083699 + first) * 303;
        int z = 305083699 + (Integer.bitCount(305083699) ^ x ^ k - first);
        int rounds = 2;
        // The do-while runs twice, with rounds 2 and then 1. Integer.lowestOneBit(rounds) equals
        // rounds here.
        do {
            if ((Integer.lowestOneBit(rounds) ^ z) >= x) {
                z = Integer.rotateRight(z, first & 0x1f);
            } else {
                k = k & 0x4b ^ (k | rounds);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(z, 20) ^ k ^ x;
    }

    /**
     * The parameter seed shadows the field, so this.seed is written out wherever the field is
     * meant. The two start out combined as z.
     */
    public int hashWithSeed(String value, int seed) {
        int z = seed ^ this.seed;
        int reversed = Integer.reverse(z);
        int mod = 305084095;
        int k = reversed ^ 0x122f36bf;
        if (value == null) {
            value = "";
        }
        // Only the first 64 characters are hashed; null is treated as empty.
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int current = this.seed;
            k -= (k + mod) * 59 - (k - current);
            int sx = (mod ^ Integer.reverse(current)) + (Integer.bitCount(this.seed) ^ z);
            mod = sx + (((ch | sx) ^ sx & 0x228) - Integer.rotateLeft(z, this.seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                mod ^= z * k ^ (Integer.lowestOneBit(this.seed) ^ k);
            }
            // z changes per character, so the next character's mod update sees a new z.
            z ^= (this.seed + k) * 493;
        }
        return Integer.rotateLeft(mod, 8) + k ^ z;
    }

    /**
     * Maps up to 32 ints to one output each. left, mask and key carry state across elements.
     */
    public int[] stretchInts(int[] array) {
        int left = this.seed;
        int swapped = Integer.reverseBytes(left);
        int mask = 305084190;
        int key = swapped ^ 0x122f371e;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        int[] dest = new int[count];
        for (int i = 0; i < count; i++) {
            int bits = array[i];
            int r = mask - (this.seed ^ mask ^ Integer.rotateRight(left, bits & 0x1f));
            for (int j = 0; j < 3; j++) {
                r = r + (left << (this.seed & 0x1f)) - ((left | left) ^ left & 0x220);
            }
            // terms holds two values derived from key, mask and the current element's highest set
            // bit. The loop below adds both into left.
            int[] terms = new int[2];
            mask = r + (Integer.highestOneBit(key) ^ key) - (key + left ^ (Integer.reverseBytes(this.seed) ^ key));
            terms[0] = key >>> (mask & 0x1f);
            terms[1] = Integer.highestOneBit(bits) ^ key;
            for (int j = 0; j < 2; j++) {
                int term = terms[j];
                left += (mask ^ term) + ((term | mask) ^ mask & 0x158);
            }
            // Rebalances left with its own bit count and key before the output is formed.
            left -= (Integer.bitCount(left) ^ mask) + (key + key) * 405;
            dest[i] = Integer.rotateLeft(mask, 13) + key ^ left;
        }
        return dest;
    }

    /**
     * The parameter seed both sets the count and perturbs the start state. The field is written as
     * this.seed.
     */
    public List<Long> expandLongs(int seed) {
        int input = this.seed ^ seed;
        int bits = Integer.bitCount(input);
        int right = 305083529;
        int next = bits ^ 0x122f3489;
        List<Long> values = new ArrayList<>();
        // Clamped to 0..64, so a negative argument returns an empty list.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int diff = (this.seed ^ input) - (input ^ next);
            int product = right * diff;
            // product ^ product is zero, so input becomes diff.
            input = diff - (product ^ product);
            // limit - 1 - i counts down to 0 on the last step.
            next -= next - (limit - 1 - i) ^ input + next;
            int rounds = 3;
            do {
                right = Integer.rotateLeft(next, this.seed & 0x1f) ^ (this.seed ^ input);
                next -= right * right;
            } while (--rounds > 0);
            // High half is rotateLeft(right,16) ^ input ^ next; low half is right's bits without
            // sign extension.
            values.add(Long.valueOf((long) (Integer.rotateLeft(right, 16) ^ input ^ next) << 32 ^ right & 0xffffffffL));
        }
        return values;
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int find(int[] arr, int target) {
        int accum = this.seed ^ target;
        int bits = Integer.bitCount(accum);
        int state = 305083579;
        int sub1 = bits ^ 0x122f34bb;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when no step matches, including for null or empty arrays.
        int index = -1;
        for (int i = 0; i < size; i++) {
            int val = arr[i];
            int rounds = 2;
            do {
                if (accum - sub1 < sub1) {
                    state = sub1 + sub1;
                } else {
                    accum ^= state + rounds - (accum ^ accum);
                }
            } while (--rounds > 0);
            int folded = accum ^ sub1 - accum;
            int t = folded - ((sub1 << (sub1 & 0x1f)) + (Integer.highestOneBit(this.seed) ^ folded));
            accum = (t ^ t - this.seed) + (Integer.highestOneBit(state) ^ state);
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                if (state >>> (current & 0x1f) == j) {
                    accum ^= current + sub1;
                } else {
                    accum = ((state | current) ^ state & 0x1ce) + (current + state);
                }
            }
            // Later matches overwrite index, so the last matching position wins. Only positions
            // 0..31 are checked.
            if ((Integer.rotateLeft(state, 8) - sub1 ^ accum) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Produces one int per input element (up to 32). key, state and carry carry across elements.
     */
    public int[] mixSequence(int[] data) {
        int key = this.seed;
        int swapped = Integer.reverseBytes(key);
        int state = 305084104;
        int carry = swapped ^ 0x122f36c8;
        int idx = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];
        for (; idx < length; idx++) {
            int value = data[idx];
            // The shift applies before & 3, so when seed's low five bits are 2 or more, op is
            // always 0. With shift 0, op is carry & 3; with shift 1, it is 0 or 2.
            int op = carry << (this.seed & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            Integer.highestOneBit(key);
                        }
                    } else {
                        int xor = key ^ state;
                        key ^= xor ^ xor;
                    }
                }
            } else {
                // When op is 0, the element value and state are folded into key.
                key -= state * value + (key + key) * 993;
            }
            int current = this.seed;
            carry = key + current;
            // The element value enters state both directly and through key * value.
            state = ((current | carry) ^ carry & 0x27f) + (value ^ carry) ^ (key * value + ((key | current) ^ key & 0x3cd) ^ key >>> (carry & 0x1f));
            out[idx] = Integer.rotateLeft(state, 27) ^ key ^ carry;
        }
        return out;
    }

    public Map<String, String> keyPrefixed(Map<String, String> map, String prefix) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int vol = 305083423;
        int mix = reversed ^ 0x122f341f;
        Map<String, String> dest = new LinkedHashMap<>();
        // A null map returns an empty map without touching the prefix.
        if (map == null) {
            return dest;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode picks the rotation, so the suffix for each entry depends on its
            // key and all earlier keys.
            int folded = st ^ (Integer.rotateLeft(st, key.hashCode() & 0x1f) ^ (Integer.bitCount(this.seed) ^ mix));
            int shift = vol & 0x1f;
            st = folded + (Integer.rotateLeft(mix, shift) ^ (Integer.highestOneBit(folded) ^ folded));
            Integer.rotateRight(vol, shift);
            int rounds = 2;
            do {
                // Two rounds, so vol and mix are each updated twice.
                vol = st * mix ^ (st + mix) * 293;
                mix -= Integer.bitCount(mix) ^ vol ^ this.seed + mix;
            } while (--rounds > 0);
            // Builds prefix + key + hex suffix. Equal built keys make the later value replace the
            // earlier.
            dest.put(prefix + key + Integer.toHexString(Integer.rotateLeft(vol, 13) - mix ^ st), String.valueOf(e.getValue()));
        }
        return dest;
    }

    /**
     * Like splitWords but reads forward and returns a List. Joining the parts gives the first 64
     * characters unchanged.
     */
    public List<String> splitChunks(String input) {
        int field = this.seed;
        int reversed = Integer.reverse(field);
        int ref = 305083363;
        int mix = reversed ^ 0x122f33e3;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            int m = field - (((ref | field) ^ ref & 0x2f0) + Integer.rotateRight(field, ref & 0x1f));
            // ((mix | mix) ^ mix & 0x229) is mix with bits 0x229 cleared. The branch is chosen by
            // whether that equals ref.
            ref = ((mix | mix) ^ mix & 0x229) != ref ? m + ref + (ref + ref) : Integer.highestOneBit(mix) ^ mix ^ ref;
            Integer.rotateLeft(mix, ref & 0x1f);
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int current = this.seed;
            field = rotated ^ (mix + current) * 483;
            mix -= mix - current - (mix - current);
            sb = sb.append(ch);
            // A part ends when bit 1 of the derived value is zero.
            if (((Integer.rotateLeft(ref, 19) - mix ^ field) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Replaces each of the first 32 inputs with a derived value, then orders those values. The
     * result holds derived values, not the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int key = this.seed;
        int swapped = Integer.reverseBytes(key);
        int alt = 305083571;
        int mix = swapped ^ 0x122f34b3;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int add = data[i];
            alt = alt - (mix - alt + alt * add) + (mix + (add ^ key) ^ key);
            int loop = 2;
            do {
                int shifted = alt << (alt & 0x1f);
                // The loop runs with loop = 2 and then 1, so the second pass shifts by one less.
                mix = shifted ^ (key + alt ^ shifted << (loop & 0x1f));
            } while (--loop > 0);
            res[i] = Integer.rotateLeft(alt, 24) - mix ^ key;
        }
        // selection sort of the derived values
        int j = 0;
        while (j < size) {
            int k = j + 1;
            int best = j;
            while (k < size) {
                // The comparison is strict, so among equal values the earliest stays best.
                if (descending ? res[k] > res[best] : res[k] < res[best]) {
                    best = k;
                }
                k = k + 1;
            }
            // The swap runs even when best == j, which leaves the array unchanged.
            int tv = res[j];
            res[j] = res[best];
            res[best] = tv;
            j = j + 1;
        }
        return res;
    }

    /** Encodes the first 64 characters, back to front, as printable characters. */
    public String encodeText(String input) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int key = 305083540;
        int seedReverse = bits ^ 0x122f3494;
        if (input == null) {
            input = "";
        }
        // Output length is min(length, 64), one character per input character, produced back to
        // front.
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int cnt = 0; cnt < length; cnt++) {
            char ch = input.charAt(length - 1 - cnt);
            for (int i = 0; i < 4; i++) {
                int step = base - key * seedReverse;
                base = step - (step - key);
            }
            int temp = key + (base - key - (this.seed + key));
            int rounds = 4;
            do {
                // temp ^ temp is zero, so the first branch is taken only while seedReverse is zero
                // or negative.
                if ((temp ^ temp) >= seedReverse) {
                    base ^= this.seed + seedReverse;
                } else {
                    seedReverse ^= this.seed * seedReverse;
                }
            } while (--rounds > 0);
            key = temp + (temp - ch - Integer.rotateRight(seedReverse, ch & 0x1f));
            // XORing seedReverse with itself cancels, so seedReverse becomes key.
            seedReverse ^= seedReverse ^ key;
            // & 0x3f gives 0..63, and adding 32 maps that to characters 32..95. For example, 0
            // becomes a space and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(key, 6) - seedReverse ^ base) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long foldLongs(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int b = 305083320;
        int c = reversed ^ 0x122f33b8;
        // Only the first 32 longs take part. Null or empty input returns a value from the starting
        // state alone.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds 64 bits to 32 by XORing the halves; e.g. 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                acc = acc + (b - b - (acc + folded) * 533) + (c ^ b);
            }
            b += acc * c - (Integer.highestOneBit(acc) ^ b);
            int p = (b + c) * 283;
            int q = c + (p + c) * 171;
            c = q ^ ((b | q) ^ b & 0x79) - b * q;
            acc = p + (p - p ^ (b ^ c));
        }
        // Packs rotateLeft(b,13) + c ^ acc into the high half and b's bits into the low half.
        return (long) (Integer.rotateLeft(b, 13) + c ^ acc) << 32 ^ b & 0xffffffffL;
    }

    public Map<String, String> tagEntries(Map<String, String> source, String label) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int m = 305083657;
        int n = swapped ^ 0x122f3509;
        Map<String, String> target = new LinkedHashMap<>();
        // A null source returns an empty map before the label is checked.
        if (source == null) {
            return target;
        }
        if (label == null) {
            label = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int folded = Integer.reverseBytes(n) ^ m;
            int current = this.seed;
            // acc accumulates across entries, so each tag depends on the entries before it. The
            // key text itself does not enter this state.
            acc = acc + (folded - (m ^ current)) + ((m | current) ^ m & 0x2ce ^ ((n | m) ^ n & 0x34d));
            int o = m - (Integer.reverseBytes(n) ^ m ^ Integer.rotateRight(n, m & 0x1f));
            m = o ^ acc * o;
            int rounds = 2;
            do {
                m += acc << (n & 0x1f);
                n = acc + m - (acc - n);
            } while (--rounds > 0);
            // Builds label + key + hex tag; a repeated built key keeps the later value.
            target.put(label + key + Integer.toHexString(Integer.rotateLeft(m, 7) ^ acc ^ n), String.valueOf(entry.getValue()));
        }
        return target;
    }

    public String[] splitTokens(String input) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 305084028;
        int z = bits ^ 0x122f367c;
        if (input == null) {
            input = "";
        }
        // Caps input at 64 characters; null acts as empty.
        int lim = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char val = input.charAt(idx);
            int current = this.seed;
            int w = y - (z - current);
            z = (x + x) * 891 - (z + x) * 101;
            int t = x - (((current | w) ^ w & 0x2cc) - (w << (x & 0x1f)));
            int mode = t + t & 3;
            if (mode == 0) {
                t += t ^ w ^ Integer.rotateRight(w, t & 0x1f);
            } else if (mode == 1) {
                w ^= z + val;
            } else {
                t -= z * z + Integer.rotateLeft(t, w & 0x1f);
            }
            int sum = w + (Integer.bitCount(this.seed) ^ t ^ z * t);
            // The character enters x through its lowest set bit.
            x = t ^ Integer.lowestOneBit(val) ^ t + t;
            y = sum ^ x;
            buf = buf.append(val);
            // A token ends when the low three bits of the derived value are all zero, which is a
            // stricter test than the single-bit checks in the other splitters.
            if (((Integer.rotateLeft(y, 27) ^ x ^ z) & 7) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps any trailing characters as a last token, so joining the tokens gives the capped
        // input.
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    public Map<String, String> labelEntries(Map<String, String> entries, String labelPrefix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 305083979;
        int mask = bits ^ 0x122f364b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map without checking the prefix.
        if (entries == null) {
            return result;
        }
        if (labelPrefix == null) {
            labelPrefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's hash enters sum, and through sum it enters acc and mix.
            int sum = mix + (acc + mask - (acc - hash));
            acc ^= acc - sum - (Integer.reverse(mask) ^ mask);
            mix = sum ^ mask * hash;
            int step = 3;
            // Runs three times, with remaining 2, 1, 0. Each pass rebuilds mask from mix and acc.
            while (true) {
                int remaining = step - 1;
                if (step <= 0) {
                    break;
                }
                if (mix << (acc & 0x1f) > mask) {
                    mask = this.seed + mix - (mask ^ mix);
                } else {
                    mask = (acc ^ remaining) - (mix - acc);
                }
                step = remaining;
            }
            // Four deltas from the current mix, acc, hash and mask. Each multiplies into acc in
            // turn.
            int[] deltas = {mix + mix, acc >> (acc & 0x1f), acc >>> (hash & 0x1f), acc ^ mask};
            for (int k = 0; k < 4; k++) {
                acc -= deltas[k] * acc;
            }
            result.put(labelPrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 9) + mask ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public Map<String, String> indexEntries(Map<String, String> map, String prefix) {
        int accum = this.seed;
        int bits = Integer.bitCount(accum);
        int c = 305084071;
        int b = bits ^ 0x122f36a7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int[] terms = new int[2];
            int q = c + ((c | accum) ^ c & 0x224);
            terms[0] = this.seed + accum;
            terms[1] = Integer.highestOneBit(q) ^ accum;
            for (int j = 0; j < 2; j++) {
                accum = (terms[j] + q) * 351 ^ Integer.rotateLeft(q, b & 0x1f);
            }
            // c carries state into the next entry.
            c = accum + b;
            // The suffix is rotateLeft(c,5) - b ^ accum in hex. b stays fixed for the whole call.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 5) - b ^ accum), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Digests up to 16x16 cells of a jagged array; null rows are skipped. */
    public long digest2d(int[][] rows) {
        int mask = this.seed;
        int bits = Integer.bitCount(mask);
        int acc = 305083871;
        int val1 = bits ^ 0x122f35df;
        // At most 16 rows; rows beyond index 15 are ignored.
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // At most 16 cells per row. An empty row contributes nothing.
                int cCount = Math.min(row.length, 16);
                for (int c = 0; c < cCount; c++) {
                    int val = rows[r][c];
                    int val2 = Integer.lowestOneBit(this.seed) ^ acc ^ ((mask | val) ^ mask & 4);
                    // Parses as (mask + acc) & 3. Case 0 changes only val2, case 1 changes mask,
                    // and the remaining cases shift acc.
                    int mode = mask + acc & 3;
                    if (mode == 0) {
                        val2 = val2 + this.seed ^ acc >> (mask & 0x1f);
                    } else if (mode == 1) {
                        mask ^= Integer.rotateRight(acc, val & 0x1f) + (mask ^ val2);
                    } else {
                        acc -= mask >> (val & 0x1f);
                    }
                    int shifted = acc >>> (val2 & 0x1f) ^ acc;
                    int current = this.seed;
                    val1 = val2 - (val2 << (current & 0x1f) ^ (mask ^ current));
                    // When mask rotated by shifted's low bits equals val1, acc is reset from
                    // shifted alone; otherwise it is remixed with seed.
                    if (Integer.rotateLeft(mask, shifted & 0x1f) == val1) {
                        acc = shifted >>> (mask & 0x1f);
                        val1 = val1 - acc ^ val1;
                    } else {
                        acc = shifted ^ (this.seed + shifted) * 799;
                    }
                }
            }
        }
        // Packs rotateLeft(acc,3) ^ mask ^ val1 high and acc low. Null input returns this packing
        // of the starting state.
        return (long) (Integer.rotateLeft(acc, 3) ^ mask ^ val1) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> countKeys(String[] keys) {
        int x = this.seed;
        int z = Integer.reverse(x);
        int y = 305083595;
        int m = z ^ 0x122f34cb;
        // Counts at most 32 keys; null returns an empty map.
        int size = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = keys[i];
            int h = token == null ? 0 : token.hashCode();
            for (int j = 0; j < 2; j++) {
                // For j = 0 the shift is zero and m < m is false, so y is updated. For j = 1 the
                // test holds exactly when m is positive.
                if (m >> (j & 0x1f) < m) {
                    m += m - this.seed - (y - x);
                } else {
                    y = (x + x) * 803 - (x - this.seed);
                }
            }
            int p = x + y;
            int q = y - y * y;
            // The key's hashCode enters only through its bit count here, so different strings with
            // equal bit counts affect x the same way at this step.
            x = p + ((Integer.bitCount(h) ^ p) + Integer.rotateLeft(p, this.seed & 0x1f));
            m = q + q;
            y = q - (m ^ q);
            String raw = keys[i];
            // The key is trimmed text plus a 0..31 hex suffix. Counting follows the same increment
            // rule as the other counters.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 6) - m ^ x) & 0x1f);
            Integer cur = counts.get(k);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(k, count);
        }
        return counts;
    }

    public List<Long> generateSequence(int n) {
        int seedVal = this.seed ^ n;
        int swapped = Integer.reverseBytes(seedVal);
        int other = 305083589;
        int salt = swapped ^ 0x122f34c5;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64. n also perturbs the start state through seedVal.
        int size = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < size; idx++) {
            int val = other ^ (seedVal >> (idx & 0x1f)) + Integer.rotateLeft(other, this.seed & 0x1f);
            // The two low bits pick the update. Cases 0 and 1 have their own branches, and 2 and 3
            // both square seedVal into salt.
            int op = (Integer.highestOneBit(seedVal) ^ salt) & 3;
            if (op == 0) {
                seedVal -= this.seed + salt;
            } else if (op == 1) {
                salt ^= (seedVal | idx) ^ seedVal & 0xe2 ^ (Integer.reverseBytes(salt) ^ val);
            } else {
                salt = seedVal * seedVal;
            }
            salt ^= val * idx - (val >> (val & 0x1f));
            other = val + (salt + salt ^ (seedVal ^ idx));
            // High half is rotateLeft(other,16) - salt ^ seedVal; low half is other's bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(other, 16) - salt ^ seedVal) << 32 ^ other & 0xffffffffL));
        }
        return result;
    }
}
