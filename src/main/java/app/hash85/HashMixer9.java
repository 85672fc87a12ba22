/*
 * Provides deterministic mixing routines that turn strings, byte, int, long and double arrays, int
 * matrices, int pairs and string maps into hashes, 64-bit fingerprints, transformed arrays, chunk
 * lists, bucket counts and keyed tallies. Every method starts from the public state field and
 * fixed constants. Most of them then run a per-element loop that threads a few local accumulators
 * through rotations, bit reversals, multiplications and lane switches, so each output depends on
 * the elements before it. No method here writes state, so results repeat for equal inputs while
 * state is unchanged. Strings are capped at 64 chars, arrays at 32 elements and matrices at 16 by
 * 16, and null inputs are treated as empty. One method takes its starting value from MixHasher4.
 */
package app.hash85;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash85.MixHasher4;

/**
 * Deterministic integer mixing transforms and hashes; each method reads at most a fixed
 * number of input elements.
 */
public final class HashMixer9 {
    /**
     * Read by every method as the starting key. It is public and not final, so a change made from
     * outside shifts the results of all later calls on this instance.
     */
    public int state = 376807;
    public final long seed;

    /**
     * Sets seed to a fixed constant, so every instance starts with the same seed and the same
     * state.
     */
    public HashMixer9() {
        seed = 821226698L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. The boundaries come from the running
     * mix and carry words, not from spaces or punctuation. Joining the returned chunks gives back
     * the capped prefix, and null or empty input yields an empty list.
     */
    public List<String> splitWords(String input) {
        int mix = this.state;
        int carry = Integer.reverseBytes(mix) ^ 0x30f2ed4c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Rebuilt from mix and carry for each character. Because + binds tighter than ^, the
            // bitCount term is XORed with the constant before it is combined.
            int pos = mix + (Integer.reverseBytes(carry) ^ mix ^ (Integer.bitCount(mix) ^ 0x30f2ed4c));
            for (int t = 0; t < 3; t++) {
                int current = this.state;
                // pos + current differs from pos exactly when state is nonzero. With the default
                // state, each of the three rounds therefore adds carry * c to pos, and only a zero
                // state routes into the carry branch.
                if (pos + current != pos) {
                    pos += carry * c;
                } else {
                    carry += 821226828 >> (current & 0x1f);
                }
            }
            // Parsed as carry ^ ((pos * pos) + rotateLeft(...)), since * and + bind tighter than
            // ^. The character's low five bits pick the rotation.
            int pivot = carry ^ pos * pos + Integer.rotateLeft(821226828, c & 0x1f);
            int current = this.state;
            // mix takes the difference between pos and a state-dependent blend of pivot, which
            // carries this character's effect into the next step.
            mix = pos - ((pivot ^ current) + (pivot >>> (current & 0x1f)));
            int drift = pivot ^ Integer.rotateLeft(821226828, mix & 0x1f) + 510408152;
            // Doubling drift, multiplying by 311 and adding state + mix all wrap modulo 2^32. The
            // new carry decides the boundary test below.
            carry = (drift + drift) * 311 + (this.state + mix);

            cur.append(c);
            // The character is appended first, so each chunk holds at least one char. A chunk
            // closes when the low two bits of (rotateLeft(const, 27) - carry) ^ mix are both zero.
            if (((Integer.rotateLeft(821226828, 27) - carry ^ mix) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing partial chunk so no character is lost. Because empty buffers are
        // never added, the list never holds an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns a new array whose length is min(input length, 32), or an empty array for null. Each
     * output byte is taken from the pipeA, pipeB and rot words after they advance for that
     * position.
     */
    public byte[] scrambleBytes(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int reversed = Integer.reverseBytes(rot);
        int pipeA = 821227340;
        int pipeB = reversed ^ 0x30f2ef4c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // + binds before ^, so pipeA becomes (pipeA + (...)) ^ rotateRight(pipeB, rot & 31).
            // The rotation amount comes from rot, which changes each step.
            pipeA = pipeA + (pipeB - pipeB - (Integer.reverseBytes(pipeA) ^ pipeB)) ^ Integer.rotateRight(pipeB, rot & 0x1f);
            int shift = pipeB & 0x1f;
            Integer.rotateLeft(pipeB, shift);
            Integer.rotateLeft(pipeB, shift);

            // Four rounds each subtract a copy of pipeA rotated right by its own low five bits.
            // Each round's shift depends on the previous round's result.
            for (int g = 0; g < 4; g++) {
                pipeA -= Integer.rotateRight(pipeA, pipeA & 0x1f);
            }
            // & binds before ^, so the added term is (pipeB | pipeB) ^ (pipeB & 0x3dd).
            rot += (pipeB | pipeB) ^ pipeB & 0x3dd;
            // The narrowing cast keeps only the low eight bits of (rotateLeft(pipeA, 19) - pipeB)
            // ^ rot.
            out[i] = (byte) (Integer.rotateLeft(pipeA, 19) - pipeB ^ rot);
        }
        return out;
    }

    /**
     * Hashes one int without a loop. h = state ^ x seeds a, b and c, the branch adjusts either a
     * or b, and the return folds all three back together with x.
     */
    public int mixInt(int x) {
        int h = state ^ x;
        int a = Integer.bitCount(h) ^ 0x30f2f007;
        int b = 821227527 - ((0x30f2f007 | h) ^ 4);
        int c = h - (b - b);
        // & binds tighter than ^, so the test value is a with the bits of 0x1b cleared.
        if ((a & 0x1b ^ a) < 27) a ^= c * b - (a - x); else b -= Integer.reverseBytes(a) ^ b;
        // Parsed as (x * a) ^ (reverseBytes(state) ^ b) ^ c ^ (rotateLeft(b, 26) + a). The sum is
        // formed before the final XOR.
        return x * a ^ (Integer.reverseBytes(state) ^ b) ^ c ^ Integer.rotateLeft(b, 26) + a;
    }

    /**
     * Same length rule as scrambleBytes. Here the initial pipeB is seeded from the bit count (0 to
     * 32) of seedMix ^ state rather than from its reversed bytes.
     */
    public byte[] mixBytes(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int flavor = Integer.bitCount(rot);
        int pipeA = 821227101;
        int pipeB = flavor ^ 0x30f2ee5d;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int current = state;
            // Parsed as pipeB -= (rot + current) ^ ((pipeB + rot) * 659). Each product wraps
            // modulo 2^32.
            pipeB -= rot + current ^ (pipeB + rot) * 659;
            pipeA += pipeA * current - pipeB * current;
            rot -= (current + pipeA) * 263;

            // Two rounds. Each round picks its update from a test on pipeA and pipeB, where &
            // binds before ^ and |.
            for (int k = 2; k > 0; k--) {
                if (((pipeA | pipeB) ^ pipeA & 0xc2) >= 17) pipeB -= Integer.reverseBytes(state) ^ pipeB; else pipeB = Integer.rotateLeft(pipeB, state & 0x1f);
            }
            // The low byte of (rotateLeft(pipeA, 5) + pipeB) ^ rot becomes the output for this
            // position.
            out[i] = (byte) (Integer.rotateLeft(pipeA, 5) + pipeB ^ rot);
        }
        return out;
    }

    /**
     * Combines two ints with state into one int in fixed steps: an initial blend, two guarded
     * rounds, a four-way switch, then a final rotation pair.
     */
    public int mixPair(int a, int b) {
        int rot = b ^ a ^ state;
        int reversed = Integer.reverseBytes(rot);
        int pipeA = 821227396;
        int seed7 = reversed ^ 0x30f2ef84;
        int acc = rot + (0x30f2ef84 ^ rot);
        // Parsed as acc - ((acc - a) ^ rotateRight(seed7, acc & 31)), so a enters both here and
        // later in the lane choice.
        int val = acc - (acc - a ^ Integer.rotateRight(seed7, acc & 0x1f));

        for (int i = 0; i < 2; i++) {
            int shift = seed7 & 0x1f;
            // Each of the two rounds compares val arithmetic-shifted by seed7's low five bits
            // against seed7. It then either rebuilds val or perturbs pipeA.
            if (val >> shift != seed7) { val = seed7 * pipeA + (seed7 >> shift); } else { pipeA ^= state + pipeA - ((seed7 | seed7) ^ seed7 & 0x1c3); }
        }

        // The low two bits of pipeA, rotated right by a's low five bits, give a lane from 0 to 3.
        // Lane 3 falls to default.
        int sw = Integer.rotateRight(pipeA, a & 0x1f) & 3;
        switch (sw) {
            case 0: val -= (state ^ seed7) + (pipeA ^ seed7); break;
            case 1: pipeA ^= Integer.rotateLeft(seed7, val & 0x1f); break;
            case 2: seed7 = (val << (seed7 & 0x1f)) + ((pipeA | a) ^ pipeA & 0x33d); break;
            default: val = (Integer.reverseBytes(seed7) ^ seed7) - (val + seed7); break;
        }

        int res = Integer.rotateRight(val + (pipeA - a ^ seed7 * pipeA), pipeA & 0x1f) ^ seed7 - seed7 ^ seed7;
        // Parsed as rotateLeft(pipeA, res & 31) ^ (rotateLeft(pipeA, 15) - res).
        return Integer.rotateLeft(pipeA, res & 0x1f) ^ Integer.rotateLeft(pipeA, 15) - res;
    }

    /**
     * Tallies up to 32 strings under derived keys. Each key is the trimmed string, or the empty
     * string for a null element, followed by a hex tag of 0 to 1f taken from the running words.
     * The tag depends on everything seen before, so equal strings can fall under different keys.
     * The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String,Integer> countHashed(String[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int pipeA = 821227440;
        int agg = bits ^ 0x30f2efb0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and later the empty key prefix, so it does not
            // throw.
            int h = s==null?0:s.hashCode();

            // Three rounds that either add mix's bit-reversal XOR mix or multiply mix by state.
            // The test compares a fixed function of agg against mix.
            for (int round = 3; round > 0; round--) {
                if (((agg | agg) ^ agg & 0x24e) >= mix) mix += Integer.reverse(mix) ^ mix; else mix *= state;
            }
            int shift = h & 0x1f;
            mix += agg << shift;
            int current = state;
            int blend = pipeA ^ agg * current;
            pipeA = blend - ((agg ^ blend) + mix * h);
            // * binds before &, so lane is the low two bits of h * pipeA and chooses one of four
            // pipeA or mix updates.
            int lane = h * pipeA & 3;
            switch (lane) {
                case 0: pipeA += mix - mix; break;
                case 1: pipeA += Integer.rotateLeft(mix, shift) + Integer.rotateLeft(pipeA, state & 0x1f); break;
                case 2: pipeA += (pipeA ^ agg) + (mix - agg); break;
                case 3: mix = Integer.bitCount(agg) ^ pipeA; break;
                default: mix += (agg | mix) ^ agg & 0x3ab ^ (pipeA ^ current);
            }

            // Masking with 0x1f keeps the tag in 0..31, so toHexString appends "0" to "f" or "10"
            // to "1f". For example, a tag of 26 on element "ab" gives key "ab1a".
            String k = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(pipeA, 4) + agg ^ mix) & 0x1f);
            // The first occurrence of a key stores 1 and each repeat adds one. Because keys carry
            // a tag, counts measure collisions of string plus tag, not of the string alone.
            Integer prev = out.get(k); int c = prev==null?1:(prev+1); out.put(k,c);
        }
        return out;
    }

    /**
     * Same key and tally scheme as countHashed. The state instead moves through top, mix, aux and
     * promix, with four guarded rounds and three fixed rounds per element.
     */
    public Map<String,Integer> countTrimmed(String[] arr) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int top = 821227315;
        int promix = reversed ^ 0x30f2ef33;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s==null?0:s.hashCode();
            // top is rotated by promix's low five bits before the element's hash is used. The
            // rotation depends only on the prior element's results.
            top = Integer.rotateLeft(top, promix & 0x1f);
            mix = (top >> (mix & 0x1f)) + (mix ^ top);
            int aux = promix - ((top ^ mix) + mix * top);
            // Four rounds. Each round either folds h and doubled top into aux or rotates mix right
            // by state's low five bits, depending on whether mix ^ top is at most 28.
            for (int t = 4; t > 0; t--) {
                if ((mix ^ top) <= 28) aux += aux - h ^ (top + top) * 101; else mix = Integer.rotateRight(mix, state & 0x1f);
            }
            promix = aux - ((mix | aux) ^ mix & 0x5d);
            // Three rounds alternately fold a rotation of mix into promix and subtract 861 times
            // (top + promix) from mix.
            for (int t = 3; t > 0; t--) {
                promix ^= Integer.rotateRight(mix, state & 0x1f);
                mix -= (top + promix) * 861;
            }

            // Builds the key the same way as countHashed, with a 0..1f tag from (rotateLeft(top,
            // 17) + promix) ^ mix.
            String k = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(top, 17) + promix ^ mix) & 0x1f);
            Integer prev = out.get(k);
            int c = prev==null?1:(prev+1); out.put(k,c);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into a 64-bit fingerprint. The low 32 bits are the final out
     * word, and the high 32 bits are (rotateLeft(out, 26) + promix) ^ mix. Null or empty input
     * returns the initial words packed the same way.
     */
    public long hashLongs(long[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int out = 821227475;
        int promix = bits ^ 0x30f2efd3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the upper half into the lower half so both halves affect m. For example, v =
            // 0x0000000100000002 gives m = 3.
            int m = (int)(v ^ (v>>>32));
            int lead = out + Integer.rotateRight(mix, promix & 0x1f);
            // Parsed as lead - ((lead - m) + ((m | promix) ^ (promix & 0x1e3))).
            int step = lead - (lead - m + ((m | promix) ^ promix & 0x1e3));

            int current = state;
            // When mix * state differs from mix, promix is rekeyed from the bit-reversed state and
            // out becomes step rotated by mix's low five bits. Otherwise out takes step directly.
            if (mix * current != mix) { promix = step - step + (promix ^ Integer.reverse(current)); out = Integer.rotateLeft(step, mix & 0x1f); } else { out = step + (promix - promix); }

            // mix appears on both sides of the XOR and cancels, so mix becomes reverse(out) ^
            // bitCount(state) ^ promix.
            mix ^= Integer.reverse(out) ^ mix ^ (Integer.bitCount(state) ^ promix);

            // Four rounds each add out * out, so mix grows by 4 * out * out modulo 2^32.
            for (int k = 4; k > 0; k--) {
                mix += out * out;
            }
        }
        // Shift binds before &, and & before ^, so the high word is the combined value and the low
        // word is out read as unsigned.
        return (long) (Integer.rotateLeft(out, 26) + promix ^ mix) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Hashes one int with fixed loops. It derives carry and pipeA from state ^ x, then repeatedly
     * scales carry and pipeB by a small bit-count-derived guard.
     */
    public int mixSingle(int x) {
        int mix = state ^ x;
        int reversed = Integer.reverseBytes(mix);
        int pipeA = 821227137;
        int pipeB = reversed ^ 0x30f2ee81;
        // Equals 2 * mix minus a constant, modulo 2^32.
        int carry = mix - (821227137 - mix);
        Integer.bitCount(carry);
        int shift = pipeB & 0x1f;
        Integer.rotateLeft(carry, shift);
        // Two rounds, each adding carry rotated right by pipeB's low five bits plus a masked blend
        // of pipeB and pipeA.
        for (int i = 0; i < 2; i++) {
            pipeA += Integer.rotateRight(carry, shift) + ((pipeB | pipeA) ^ pipeB & 0x300);
        }
        int ctl = pipeA + (pipeA + x ^ pipeA + carry);

        int guard = Integer.bitCount(x) ^ ctl ^ ctl;
        for (int z = 0; z < 4; z++) {
            // carry + guard + guard * carry wraps modulo 2^32, and pipeB += pipeB * guard
            // multiplies pipeB by (1 + guard). For example, guard = 3 makes pipeB four times
            // larger each round, before wraparound.
            carry = carry + guard + guard * carry;
            pipeB += pipeB * guard;
        }
        // Parsed as rotateLeft(guard, 24) ^ carry ^ pipeB.
        return Integer.rotateLeft(guard, 24) ^ carry ^ pipeB;
    }

    /**
     * Returns the last index among the first 32 elements whose derived code equals needle, or -1
     * if none match or the array is null or empty. Each code depends on the current element and,
     * through mix and promix, on every earlier element. So the result is not a plain search for
     * needle in the array.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int reflux = Integer.reverse(state ^ needle);
        int mix = 821226877;
        int promix = reflux ^ 0x30f2ed7d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            int spoil = Integer.highestOneBit(state) ^ mix;
            int lead;
            // Tests (2 * mix) * 495 against mix under int wraparound. When it holds, lead takes an
            // arithmetic shift of spoil and mix is shifted left by its own low five bits.
            if ((mix + mix) * 495 > mix) {
                int shift = mix & 0x1f;
                lead = promix + (spoil >> shift);
                mix <<= shift;
            } else {
                lead = promix - (spoil + spoil) * 599;
            }

            int skew = (mix + lead) * 753 + (spoil >>> (spoil & 0x1f));
            // The low two bits of reverse(lead) ^ skew pick one of the four skew or spoil updates.
            // Lane 3 falls to default.
            int lane = (Integer.reverse(lead) ^ skew) & 3;
            switch (lane) {
                case 0: skew += skew + spoil + (spoil ^ spoil); break;
                case 1: spoil += spoil + lead ^ (spoil ^ skew); break;
                case 2: skew += (spoil + spoil) * 795 - (lead + skew) * 941; break;
                default: skew += skew - spoil; break;
            }

            mix = (skew + lead) * 669 ^ (Integer.highestOneBit(spoil) ^ skew);
            // The only point where the element enters, through its reversed bytes XORed with mix.
            // The result carries into the next position's lead.
            promix = lead - (spoil - spoil - (Integer.reverseBytes(h) ^ mix));

            int code = Integer.rotateLeft(mix, 1) - promix ^ spoil;
            // A later match overwrites an earlier one, so the highest matching index wins.
            if (code == needle) idx = i;
        }
        return idx;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, reading each row from its capped right
     * end. It returns a 64-bit value packed like the other row hashes.
     */
    public long hashRowsReversed(int[][] m) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int out = 821226796;
        int echo = reversed ^ 0x30f2ed2c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            // Null rows are skipped without touching the running words, so they neither throw nor
            // change the result.
            if (rowArr == null) continue;
            // Each row has its own column limit, so ragged matrices are handled row by row.
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 20-element row, cols is 16 and c = 0 reads index 15, so indices 16 to 19
                // are not read.
                int v = m[r][cols - 1 - c];
                // Runs exactly once with next = 0.
                for (int round = 1; round > 0; round--) {
                    int next = round - 1;
                    mix ^= ((echo | echo) ^ echo & 0x1c2) + (out >>> (echo & 0x1f));
                    out += echo ^ next;
                }
                echo = out >>> (out & 0x1f);
                // mix -= mix + mix - (mix ^ out) evaluates the right side fully before
                // subtracting, all modulo 2^32.
                mix -= mix + mix - (mix ^ out);
            }
        }
        return (long) (Integer.rotateLeft(out, 22) + echo ^ mix) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Takes the first 64 characters and walks them from the last one back. Chunks are built in
     * that reversed order, so joining the returned parts gives the reversed prefix: "abc" produces
     * pieces of "cba". Null or empty input yields an empty list.
     */
    public List<String> splitChunksReversed(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int track = 821226814;
        int head = bits ^ 0x30f2ed3e;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // track ^ track is zero, so this branch runs only while track is negative.
            if ((track ^ track) > track) {
                int sum = mix + head;
                mix = sum * track ^ sum - state;
            } else {
                track ^= head;
            }
            int blend = head ^ (Integer.bitCount(c) ^ track ^ Integer.rotateLeft(head, mix & 0x1f));
            int spread = ((state | blend) ^ blend & 0x1d4) + (Integer.reverseBytes(blend) ^ mix);
            track -= (spread >>> (state & 0x1f)) + (spread - track);
            // A track of exactly zero rotates mix instead of adjusting spread.
            if (track == 0) {
                mix = Integer.rotateRight(mix, spread & 0x1f);
            } else {
                spread -= track - mix;
            }
            head = spread << (state & 0x1f) ^ Integer.reverse(track);
            buf.append(c);
            // The character is appended first. A part closes when the low two bits of
            // (rotateLeft(track, 26) + head) ^ mix are zero.
            if (((Integer.rotateLeft(track, 26) + head ^ mix) & 3) == 0) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Adds the remaining buffer so every read character appears in exactly one part.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Walks rows and columns in order, each capped at 16, skipping null rows. Each element only
     * picks which of four updates to apply, through its low two bits XORed with echo.
     */
    public long hashRowsB(int[][] m) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int out = 821227148;
        int echo = reversed ^ 0x30f2ee8c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                // lane is (element ^ echo) & 3, giving 0 to 3. Value 3 falls to default.
                int lane = (m[r][c] ^ echo) & 3;
                switch (lane) {
                    case 0: echo += mix + echo; break;
                    case 1: out += Integer.reverse(echo) ^ out; break;
                    case 2: out -= ((mix | echo) ^ mix & 0x64) - Integer.rotateLeft(mix, mix & 0x1f); break;
                    default: echo += state; break;
                }
                // Parsed as out ^= (out + echo) - out * out.
                out ^= out + echo - out * out;
                mix = (Integer.highestOneBit(out) ^ out) - mix * out;
                echo ^= Integer.rotateLeft(echo, mix & 0x1f) + (out + echo) * 765;
            }
        }
        // High word (rotateLeft(out, 1) ^ mix ^ echo), low word out read as unsigned.
        return (long) (Integer.rotateLeft(out, 1) ^ mix ^ echo) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Like indexOfMatch: returns the last of the first 32 positions whose derived code equals
     * needle, else -1. The code chain runs through pin, pop and mix and carries state across
     * elements.
     */
    public int indexOfMatchB(int[] arr, int needle) {
        int mix = state ^ needle;
        int reversed = Integer.reverse(mix);
        int pin = 821227276;
        int pop = reversed ^ 0x30f2ef0c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            // Parsed as pin - mix - (mix ^ highestOneBit(h)). highestOneBit gives 0 for h = 0 and
            // the sign bit for any negative h.
            int lead = pin - mix - (mix ^ Integer.highestOneBit(h));
            int twist = lead - (pin ^ pop ^ Integer.rotateLeft(lead, pin & 0x1f));
            pin = pop + pin ^ pin;
            int blend = (twist | pin) ^ twist & 0x118 ^ twist - pop;
            // Runs once. h is folded into pin here before pop is updated from blend and state.
            for (int round = 1; round > 0; round--) {
                pin ^= pop ^ h ^ (blend ^ pop);
                pop ^= (state | blend) ^ blend & 0x357;
            }
            int fold = blend - blend * pop;
            // Picks one of two mix updates. Only the first branch also rewrites pin using h.
            if ((fold ^ pin) < pop) {
                mix = fold - (pin * pin - ((state | fold) ^ fold & 0x148));
                pin = pin ^ mix ^ h * mix;
            } else {
                mix = fold - (pop * pin ^ pin + fold);
            }
            // The code is (rotateLeft(pin, 21) + pop) ^ mix, compared to needle. Later matches
            // overwrite idx.
            if ((Integer.rotateLeft(pin, 21) + pop ^ mix) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Combines two ints with state in fixed steps with no loop: a bit-reversed blend, one lane
     * switch and a final rotation.
     */
    public int mixPairB(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ state);
        int pipeA = 821227474;
        int pipeB = reversed ^ 0x30f2efd2;
        int lead = reversed - 336363372;
        // * binds before &, so lane is the low two bits of lead squared.
        int lane = lead * lead & 3;
        switch (lane) {
            case 0: lead = reversed - 1978818320; break;
            case 1: pipeA = 821227474 + (pipeB + pipeB); break;
            default: lead -= lead - pipeB; break;
        }
        int blend = lead - ((state | lead) ^ lead & 0x357);
        // Parsed as (rotateLeft(pipeA, 19) - pipeB) ^ blend.
        return Integer.rotateLeft(pipeA, 19) - pipeB ^ blend;
    }

    /**
     * Folds up to 32 longs into a 64-bit value, reading them from the last capped element back to
     * the first. The high word is (rotateLeft(out, 13) + resid) ^ mix and the low word is out.
     */
    public long mixLongs(long[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int out = 821227153;
        int resid = bits ^ 0x30f2ee91;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards, so for a 40-element array, elements 31 down to 0
            // are read.
            long v = arr[n - 1 - i];
            int f = (int)(v ^ (v>>>32));
            int lead = out - (Integer.rotateRight(mix, f & 0x1f) + resid * f);
            // Unsigned shift of mix by resid's low five bits, then the low two bits choose the
            // lane.
            int lane = mix >>> (resid & 0x1f) & 3;
            switch (lane) {
                case 0: lead += mix; break;
                case 1: mix -= (resid + f) * 457; break;
                case 2: mix = (mix + lead) * 583 + (state + mix) * 203; break;
                case 3: lead -= (mix + mix) * 369 - (mix - resid); break;
                default: lead ^= state + mix ^ (lead + resid) * 901; break;
            }

            mix -= resid * resid;
            out = lead + (resid & 0x1e6 ^ (f | resid));
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            // Parsed as (rotated & 0xe2) ^ (rotated | mix) ^ (out << (state & 31)).
            resid = rotated & 0xe2 ^ (rotated | mix) ^ out << (state & 0x1f);
        }
        return (long) (Integer.rotateLeft(out, 13) + resid ^ mix) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Hashes one int with a single branch and no loop. It derives flux and aux from state ^ x,
     * then combines them with bit-reversed state and a rotation.
     */
    public int mixShift(int x) {
        int mix = (state ^ x);
        int halo = Integer.reverse(mix);
        int out = 821226865;
        int flux = halo ^ 0x30f2ed71;

        // Unsigned shift by 17 keeps the top 15 bits of mix, so cross is between 0 and 32767.
        int cross = mix >>> 17;
        // Parsed as cross ^ (cross >>> (flux & 31)).
        int aux = cross ^ cross >>> (flux & 0x1f);
        int current = state;

        if (aux - current > 10) {
            // Parsed as 0x30f2ed71 ^ (821226865 - x), so x re-enters the result here.
            out = 0x30f2ed71 ^ 821226865 - x;
            aux += flux + flux + out * out;
        }
        else {
            flux ^= (flux | flux) ^ flux & 0x4c;
        }

        // Parsed as (rotateLeft(reverse(state) ^ aux ^ out, 11) + flux) ^ aux.
        return Integer.rotateLeft(Integer.reverse(current) ^ aux ^ out, 11) + flux ^ aux;
    }

    /**
     * Output length is min(input length, 32). Each byte moves mix, twist and rot, and the byte at
     * position i is read from those words after they update.
     */
    public byte[] mixBytesAlt(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int reversed = Integer.reverse(rot);
        int mix = 821226903;
        int twist = reversed ^ 0x30f2ed97;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is a signed byte, so inputs 0x80 to 0xFF enter as -128 to -1 in rot * b.
            int p = rot * b - (twist ^ b);
            for (int s = 0; s < 3; s++) {
                // b & 0x1f is 0 to 31 even for negative b, so the shift is always in range.
                mix ^= (twist ^ twist) + (mix >>> (b & 0x1f));
                p = (state | mix) ^ mix & 0x173;
            }
            twist -= Integer.rotateRight(p, state & 0x1f);

            // A fresh four-element array per byte. Its terms are subtracted from p in order in the
            // loop below.
            int[] mods = new int[]{ mix * mix, b + p, twist - mix, state * mix };
            for (int j = 0; j < 4; j++) {
                p -= mods[j] * mix ^ (mix ^ mix);
            }
            int refine = p - (mix - p - (mix + mix));
            rot = refine + (Integer.rotateRight(mix, state & 0x1f) + (Integer.reverse(refine) ^ refine));
            // The low byte of (rotateLeft(mix, 11) + twist) ^ rot.
            out[i] = (byte)(Integer.rotateLeft(mix, 11) + twist ^ rot);
        }
        return out;
    }

    /**
     * Mixes a, b and state, runs Euclid on two positive longs built from |a|, |b| and derived
     * offsets, and XORs the gcd with the mixed words.
     */
    public long gcdHash(int a, int b) {
        int rot = a ^ b ^ state;
        int twist = Integer.bitCount(rot) ^ 0x30f2ed7c;
        int skew = 0x30f2ed7c ^ 821226876 * twist;
        // & binds before ^, so the test is (rot | skew) ^ (rot & 0x1d4) == 30. It picks which of
        // twist or skew is rebuilt.
        if (((rot | skew) ^ rot & 0x1d4) == 30) {
            twist = (twist - (rot + twist)) * skew;
        } else {
            skew -= rot * skew - (skew - twist);
        }
        int mixed = skew ^ (skew + twist) * 315;

        // Two rounds. Each rebuilds twist from mixed, rot and the loop index.
        for (int i = 0; i < 2; i++) {
            twist = (mixed + rot) * 905 - (twist ^ mixed) - (((rot | rot) ^ rot & 0x340) - (mixed + i) * 657);
        }

        int xa = rot + (mixed - a);
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of a
        // negative value. The added 0..255 offset plus 1 makes A at least 1.
        long A = Math.abs((long)a) + (xa & 0xFF) + 1L;
        // B is also at least 1, so the loop below starts with positive values and terminates.
        long B = Math.abs((long)b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm: A ends up as the greatest common divisor.
        while (B != 0) { long t = A % B; A = B; B = t; }
        // For A = 16 and B = 24, the loop runs (16,24), (24,16), (16,8), (8,0) and leaves 8. The
        // int XOR term is sign-extended to long, so a negative term sets all high 32 bits.
        return A ^ (xa ^ Integer.rotateLeft(mixed, 8) ^ twist);
    }

    /**
     * Output length is min(input length, 32). Each byte drives a four-way lane update of rot, mix
     * and mirror before its output byte is taken.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int reversed = Integer.reverseBytes(rot);
        int mix = 821226966;
        int mirror = reversed ^ 0x30f2edd6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // lowestOneBit works on the sign-extended byte, giving 0 for a zero byte and the
            // lowest set bit otherwise. For b = 12 it gives 4.
            rot = rot ^ (mix + mix ^ (Integer.lowestOneBit(b) ^ mirror)) ^ state * mix;
            // & binds before ^, so lane is the low two bits of (mirror | rot) ^ (mirror & 0x2d9).
            int lane = ((mirror | rot) ^ mirror & 0x2d9) & 3;
            if (lane == 1) {
                rot = (mix ^ mix) - (rot + mix);
            } else if (lane == 2) {
                // Shifts mirror left by its own low five bits before adding mirror - rot.
                mix = mirror << (mirror & 0x1f);
                mix += mirror - rot;
            } else if (lane == 0) {
                mix += (rot | mix) ^ rot & 0x142;
            }
            else {
                mirror ^= Integer.reverse(rot);
            }
            // Parsed as mirror ^= (mirror - b), folding the signed byte into mirror.
            mirror ^= mirror - b;
            // The low byte of rotateLeft(mix, 28) ^ rot ^ mirror.
            out[i] = (byte)(Integer.rotateLeft(mix, 28) ^ rot ^ mirror);
        }
        return out;
    }

    /**
     * Walks rows and columns in order, each capped at 16, skipping null rows. The result is packed
     * as high word (rotateLeft(out, 18) - echo) ^ mix and low word out.
     */
    public long hashRows(int[][] m) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int out = 821227661;
        int echo = bits ^ 0x30f2f08d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                // Parsed as out -= (out | mix) ^ (out & 0x2c) ^ rotateRight(mix, state & 31).
                out -= (out | mix) ^ out & 0x2c ^ Integer.rotateRight(mix, state & 0x1f);
                int current = state;
                int step = echo - (out + out) * 527 - (mix + current) * 203 + (mix >>> (out & 0x1f));
                echo = step ^ mix - out + (current + step) * 639;
                // When echo shifted by mix's low five bits differs from out, echo becomes mix
                // squared and mix is multiplied by that. Otherwise mix takes an additive update.
                if (echo >> (mix & 0x1f) != out) {
                    echo = mix * mix; mix *= echo;
                } else {
                    mix += ((out | out) ^ out & 0x1d5) + echo * out;
                }
            }
        }
        return (long) (Integer.rotateLeft(out, 18) - echo ^ mix) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Returns an array of min(length, 32) ints. Element i is computed from input i and the words
     * left by all earlier elements, so changing one input changes every later output.
     */
    public int[] transformInts(int[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int out = 821227561;
        int enrich = bits ^ 0x30f2f029;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int detour = mix ^ (out * mix ^ (Integer.lowestOneBit(out) ^ enrich));
            int spill = out ^ out + enrich;
            // * binds before &, so lane is the low two bits of detour * enrich. Lane 1 leaves
            // everything unchanged.
            int lane = detour * enrich & 3;
            switch (lane) {
                case 0: detour ^= spill ^ detour; break;
                case 1: break;
                case 2: enrich ^= (enrich + state) * 801 + (spill ^ Integer.reverseBytes(state)); break;
                default: enrich ^= ((spill | spill) ^ spill & 0x104) + (spill >> (enrich & 0x1f)); break;
            }
            // Parsed as rotateLeft(enrich, enrich & 31) ^ (detour - v).
            int hex = Integer.rotateLeft(enrich, enrich & 0x1f) ^ detour - v;
            int pivot = hex ^ (Integer.bitCount(hex) ^ hex) + ((detour | hex) ^ detour & 0x254);
            mix = detour ^ pivot;
            // out carries pivot + v into the next element's detour and spill, which chains the
            // outputs.
            out = pivot + v;
            // Parsed as rotateLeft(out, 13) ^ mix ^ enrich.
            res[i] = Integer.rotateLeft(out, 13) ^ mix ^ enrich;
        }
        return res;
    }

    // 64-bit fingerprint over the values in reverse order.
    public long hashLongsB(long[] arr) {
        // Reads up to 32 longs from the last capped element back, folding each into out, mix and
        // echo.
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int out = 821227491;
        int echo = reversed ^ 0x30f2efe3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n-1-i];
            // Folds the upper 32 bits into the lower, as in hashLongs.
            int f = (int)(v ^ (v>>>32));
            int shift = mix & 0x1f;
            // >> binds before &, so the lane is the low two bits of echo arithmetic-shifted by
            // mix's low five bits.
            switch (echo >> shift & 3) {
                case 0: echo += Integer.rotateRight(echo, shift); break;
                case 1: mix ^= (state | mix) ^ mix & 0x169; break;
                case 2: mix ^= out << shift; break;
                case 3: echo ^= Integer.reverseBytes(echo); echo += state * mix; break;
                default: echo ^= out + echo - Integer.rotateLeft(mix, state & 0x1f); break;
            }
            int twice = echo + echo;
            // Compares mix * 811 with 2 * echo under wraparound. It either reduces twice using f
            // or XORs echo with four times echo.
            if (mix * 811 > twice) {
                twice -= (twice ^ f) + Integer.rotateLeft(echo, state & 0x1f);
            } else {
                echo ^= twice + twice;
            }
            // Parsed as twice - (f * twice - (twice + echo)).
            out = twice - (f * twice - (twice + echo));
            int current = state;
            echo = (echo & 0x3d7 ^ (current | echo) ^ out * current) + (mix ^ out);
        }
        // High word rotateLeft(out, 30) ^ mix ^ echo, low word out read as unsigned.
        return (long) (Integer.rotateLeft(out, 30) ^ mix ^ echo) << 32 ^ out & 0xffffffffL;
    }

    /**
     * Output length is min(input length, 32). Each output byte is built from mix, promix and rot
     * after they update for that position.
     */
    public byte[] mixBytesB(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int reversed = Integer.reverseBytes(rot);
        int mix = 821227200;
        int promix = reversed ^ 0x30f2eec0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Parsed as (mix & 0x2e9) ^ (mix | rot).
            mix = mix & 0x2e9 ^ (mix | rot);
            Integer.rotateLeft(promix, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each subtracting (rot ^ rot) - (reverseBytes(state) ^ promix).
                rot -= (rot ^ rot) - (Integer.reverseBytes(state) ^ promix);
            }
            int forge = promix ^ ((state | rot) ^ rot & 0x232);
            promix = forge + ((rot | forge) ^ rot & 0x2f0);
            rot ^= ((rot | mix) ^ rot & 0x18e) + (mix ^ rot);
            // The low byte of (rotateLeft(mix, 15) - promix) ^ rot.
            out[i] = (byte)(Integer.rotateLeft(mix, 15) - promix ^ rot);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived outcome equals value, or
     * -1. The outcome chain runs through pin, pop and mix, so it depends on earlier elements as
     * well as the current one.
     */
    public int indexOfValue(int[] arr, int value) {
        int mix = state ^ value;
        int bits = Integer.bitCount(mix);
        int pin = 821227437;
        int pop = bits ^ 0x30f2efad;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            if ((pop - pin > pop)) {
                pop -= (state | pop) ^ pop & 0x43;
            } else {
                int current = state;
                pin -= current + pin ^ ((mix | current) ^ mix & 0x236);
            }
            int gap = pop - pin;
            // & binds before ^, so the test is ((gap | mix) ^ (gap & 0x1e9)) > h. The current
            // element chooses which mix update runs.
            if (((gap | mix) ^ gap & 0x1e9) > h) {
                pop -= (pop >> (gap & 0x1f)) - (gap >>> (pop & 0x1f));
                mix = (pop + gap) * 73 ^ pop * pop;
            } else {
                mix += gap * h ^ Integer.rotateRight(pop, pop & 0x1f);
            }

            pin = gap ^ h * mix - (pop - gap);
            pop ^= mix + pin ^ (pop ^ pin);
            int outcome = Integer.rotateLeft(pin, 29) + pop ^ mix;
            // A later equal outcome replaces an earlier index.
            out = outcome == value ? i : out;
        }
        return out;
    }

    /**
     * Reads up to 32 longs from the last capped element back. High word rotateLeft(torque, 29) ^
     * mix ^ drip, low word torque.
     */
    public long hashLongsC(long[] arr) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int torque = 821227215;
        int drip = reversed ^ 0x30f2eecf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n-1-i];
            int f = (int)(v ^ (v>>>32));
            mix += state ^ mix;
            int lead = drip + drip * mix;
            // Holds whenever torque's low five bits are zero, which is a rotation by 0 (e.g.
            // torque = 0x40). It also holds for bit patterns that repeat under the rotation.
            if (Integer.rotateRight(torque, torque & 0x1f) == torque) {
                drip = lead - ((lead | lead) ^ lead & 0x3b3);
                torque = (torque + f) * 251 - (torque & 0x3cc ^ (torque | torque));
            } else {
                drip = Integer.reverseBytes(lead) ^ torque;
            }
            int blend = torque ^ mix;
            // Parsed as (mix * drip + (mix >>> (mix & 31))) ^ (f * blend + (mix << (blend & 31))).
            torque = mix * drip + (mix >>> (mix & 0x1f)) ^ f * blend + (mix << (blend & 0x1f));
        }
        return (long) (Integer.rotateLeft(torque, 29) ^ mix ^ drip) << 32 ^ torque & 0xffffffffL;
    }

    /**
     * Fills 12 buckets while stepping once per character of the 64-char-capped string. Each step
     * adds 1 to 4 to one bucket, so the bucket total lies between n and 4n. Null or empty input
     * returns all zeros.
     */
    public int[] histogram(String s) {
        int mix = Integer.bitCount(state);
        int heat = 821227469;
        int grow = mix ^ 0x30f2efcd;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int surface = Integer.highestOneBit(grow) ^ heat;
            int shine = grow - ((heat ^ heat) - ((heat | grow) ^ heat & 0x32b));
            int[] spray = new int[]{ surface >> (surface & 0x1f), shine >> (heat & 0x1f) };
            for (int j = 0; j < spray.length; j++) shine = ((state | surface) ^ surface & 0x214) + (spray[j] ^ surface);
            grow = shine + (heat + heat) * 933;
            heat ^= (heat | grow) ^ 0x10c;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 12 yields 0 to 11 and never a
            // negative index.
            int cell = ((surface ^ (grow ^ surface ^ (grow + surface) * 935) ^ Integer.rotateLeft(heat, 21) + grow) & 0x7FFFFFFF) % buckets.length;
            // (grow & 3) + 1 ranges from 1 to 4.
            buckets[cell] = (buckets[cell] + ((grow & 3) + 1));
        }
        return buckets;
    }

    /**
     * Returns an array of min(length, 32) ints. Each output mixes input i with draft, loom and mix
     * as left by earlier elements.
     */
    public int[] transformIntsB(int[] arr) {
        int mix = state;
        int layer = Integer.reverse(mix);
        int draft = 821226993;
        int loom = layer ^ 0x30f2edf1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int fret = (mix ^ (loom ^ loom));
            for (int t = 0; t < 2; t++) {
                // Two rounds, each comparing (draft + t) * 651 with fret and then updating either
                // draft from v or fret from draft.
                if ((draft + t) * 651 > fret) {
                    draft -= draft ^ v;
                } else {
                    fret += fret - draft;
                }
            }
            // Branches on (draft ^ fret) >= 26. Only the first branch folds v into loom.
            if ((draft ^ fret) >= 26) {
                loom += v * draft;
                fret = Integer.rotateLeft(loom, fret & 0x1f);
            } else {
                loom += state + draft - (draft + loom);
            }
            draft ^= state ^ draft;
            Integer.rotateRight(fret, fret & 0x1f);
            int scaled = state * loom;
            mix = (scaled ^ draft) + (draft >> (scaled & 0x1f));
            // Parsed as (rotateLeft(draft, 10) + loom) ^ mix.
            out[i] = Integer.rotateLeft(draft, 10) + loom ^ mix;
        }
        return out;
    }

    /**
     * Counts into three buckets by stepping through up to 64 chars in order. Each char adds 1 to 4
     * to one bucket, so a 5-char string gives a total between 5 and 20.
     */
    public int[] bucketCounts(String s) {
        int mix = state;
        Integer.reverseBytes(mix);
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] trail = new int[3];
        int spice = 821227608;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Three rounds. Each either multiplies mix by spice or rekeys spice, depending on a
            // masked comparison.
            for (int j = 0; j < 3; j++) {
                int joined = spice | mix;
                if ((spice & 0x2c7 ^ joined) != mix) {
                    mix ^= mix * spice;
                } else {
                    spice ^= spice + spice + (joined ^ mix & 0x297);
                }
            }
            // c is widened to int, so its full 16-bit value is XORed into spice.
            int woven = c ^ spice;
            int blend = woven + (mix - woven ^ (Integer.lowestOneBit(spice) ^ spice));
            // The sign bit is cleared before % 3, keeping the index in 0..2.
            int cell = ((Integer.rotateLeft(spice, 22) ^ mix ^ blend) & 0x7FFFFFFF) % trail.length;
            trail[cell] += (blend & 3) + 1;
        }
        return trail;
    }

    /**
     * Same scheme as bucketCounts but with nine buckets and an update chain through aux, sink and
     * mix.
     */
    public int[] bucketCountsB(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int aux = 821226870;
        int sink = reversed ^ 0x30f2ed76;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] pose = new int[9];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int k = 2; k > 0; k--) {
                // Two rounds. Each compares aux >>> (sink & 31) with mix and updates either sink
                // or aux.
                if (aux >>> (sink & 0x1f) >= mix) sink ^= state * sink; else aux += sink * mix;
            }
            int drift = (aux + aux) * 15 ^ state * mix;
            // The character's low five bits set the rotation of drift, and c also feeds mix below.
            sink = sink + sink * sink + ((drift >>> (mix & 0x1f)) - Integer.rotateRight(drift, c & 0x1f));
            mix = (state + drift) * 45 + (c + sink) * 455;
            aux = drift - sink - drift * mix;
            // The sign bit is cleared before % 9, keeping the index in 0..8.
            int cell = ((Integer.rotateLeft(aux, 28) ^ mix ^ sink) & 0x7FFFFFFF) % pose.length;
            pose[cell] = (pose[cell] + ((sink & 3) + 1));
        }
        return pose;
    }

    /**
     * Same tally scheme as countHashed, with a lighter per-element update through tide and mix.
     */
    public Map<String,Integer> countHashedB(String[] arr) {
        int mix = state;
        int tide = Integer.bitCount(mix) ^ 0x30f2efa8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s==null?0:s.hashCode();
            int ripple = tide + ((0x30f2efa8 | tide) ^ 0x108);
            int joined = mix | 0x30f2efa8;
            // & binds before ^, so the test is (mix & 0x138) ^ joined >= 29. It decides whether h
            // is folded in an extra time.
            if ((mix & 0x138 ^ joined) >= 29) {
                mix += (mix ^ h) - (joined ^ 8);
            }
            mix ^= 821227432 - h + (ripple << 8);
            tide = ripple ^ (Integer.bitCount(mix) ^ ripple);
            // Key is the trimmed string plus a 0..1f hex tag from (rotateLeft(const, 14) - tide) ^
            // mix.
            String k = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(821227432, 14) - tide ^ mix) & 0x1f);
            Integer prev = out.get(k); int c = prev==null?1:(prev+1); out.put(k,c);
        }
        return out;
    }

    /**
     * Mixes a, b and state into x, base2 and t, then runs Euclid on positive longs built from |a|
     * and |b| plus offsets from x and base2.
     */
    public long gcdHashB(int a, int b) {
        int rot = a ^ b ^ state;
        int t = Integer.reverseBytes(rot) ^ 0x30f2ef9c;
        int crest = (t + a) * 897 - Integer.rotateRight(t, rot & 0x1f);
        int base2 = 821227420 - (821226768 + (0x30f2ef9c ^ a));
        int x = Integer.rotateLeft(crest, crest & 0x1f);
        // Four rounds. Each updates base2 from x, a and itself, and t keeps only the last round's
        // x ^ base2.
        for (int i = 0; i < 4; i++) {
            base2 -= x * a - (base2 ^ a);
            t = x ^ base2;
        }
        // Both operands are at least 1 thanks to the +1, so the loop never divides by zero.
        // Widening first keeps Integer.MIN_VALUE positive.
        long A = Math.abs((long)a) + (x & 0xFF) + 1L;
        long B = Math.abs((long)b) + (base2 & 0xFF) + 1L;
        // Euclid's algorithm: A ends up as the greatest common divisor.
        while (B != 0) { long tt = A % B; A = B; B = tt; }
        // The int XOR term is sign-extended to long before it meets the gcd.
        return A ^ (x ^ Integer.rotateLeft(base2, 13) ^ t);
    }

    /**
     * Hashes up to 64 chars of s, read from the last capped character back, under seedMix and
     * state. The result is (rotateLeft(drain, 2) + pull) ^ rot, and empty input returns that blend
     * of the initial words.
     */
    public int mixString(String s, int seedMix) {
        int rot = seedMix ^ state;
        int diff = Integer.reverse(rot);
        int drain = 821227466;
        int pull = diff ^ 0x30f2efca;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            Integer.rotateLeft(pull, state & 0x1f);
            Integer.rotateLeft(drain, rot & 0x1f);
            int a = Integer.bitCount(rot) ^ pull;
            int current = state;
            int b = a - rot * current;
            // Parsed as rot ^= (c + pull) ^ (rot - pull).
            rot ^= c + pull ^ rot - pull;
            int lane = (rot ^ pull) & 3;
            switch (lane) {
                case 0: rot -= b ^ rot ^ current * rot; break;
                // Arithmetic shift keeps pull's sign, so a negative pull stays negative.
                case 1: pull >>= pull & 0x1f; break;
                default: b = b + rot ^ pull >>> (pull & 0x1f); break;
            }
            drain = b + ((rot | b) ^ rot & 0xe6);
            for (int i2 = 0; i2 < 3; i2++) {
                // Three rounds. Each adds one of two blends, chosen by comparing pull rotated
                // right by state's low five bits with pull itself.
                rot += (Integer.rotateRight(pull, state & 0x1f) <= pull) ?
                    (state ^ rot ^ (pull ^ pull)) :
                    ((rot ^ pull) - (pull + rot) * 77);
            }
        }
        return Integer.rotateLeft(drain, 2) + pull ^ rot;
    }

    /**
     * Builds min(length, 32) mixed values from the inputs in order and returns them sorted. The
     * result holds derived values, not the inputs themselves. The descending flag only changes the
     * sort direction.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = state;
        int anchor = Integer.reverse(mix);
        int ctrl = 821227391;
        int vise = anchor ^ 0x30f2ef7f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int g = 3; g > 0; g--) {
                int current = state;
                // Three rounds. Each either rekeys mix from ctrl or adjusts vise from mix and
                // state, depending on (ctrl ^ state) < mix.
                if ( (ctrl ^ current) < mix ) {
                    mix = (mix + ctrl) * 155 ^ (Integer.highestOneBit(ctrl) ^ mix);
                } else {
                    vise -= (mix >>> (current & 0x1f)) - (Integer.reverse(current) ^ mix);
                }
            }

            int lead = mix ^ (vise + vise) * 41;
            int t = lead ^ ctrl >>> (lead & 0x1f);
            mix = t - t * vise + (ctrl - v);
            ctrl ^= Integer.lowestOneBit(vise);
            // Parsed as (rotateLeft(ctrl, 18) + vise) ^ mix.
            out2[i] = Integer.rotateLeft(ctrl, 18) + vise ^ mix;
        }
        // Insertion sort of the mixed values.
        for (int i = 1; i < n; i++) {
            // key is the next unsorted value, and the loop shifts larger (or, when descending,
            // smaller) earlier values one slot right.
            int key = out2[i];
            int j = i - 1;
            // Strict comparisons leave equal values in arrival order. For example, [3, 1, 2]
            // ascending becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && ((descending ? out2[j] < key : out2[j] > key))) { out2[j + 1] = out2[j]; j--; }
            // Places key in the gap left by the last shift, or back in slot i if nothing moved.
            out2[j + 1] = key;
        }
        return out2;
    }

    /**
     * Hashes up to 64 chars of s in order under seedMix and state, returning (rotateLeft(pipeA, 1)
     * + pipeB) ^ rot.
     */
    public int mixStringB(String s, int seedMix) {
        int rot = seedMix ^ state;
        int seed8 = Integer.bitCount(rot);
        int pipeA = 821227240;
        int pipeB = seed8 ^ 0x30f2eee8;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            pipeB ^= (state | pipeB) ^ pipeB & 0xbe;
            int drift = pipeA - ((pipeA | pipeA) ^ pipeA & 0x2cc ^ (Integer.lowestOneBit(rot) ^ pipeA));

            // * binds before &, so lane is the low two bits of rot * c, giving 0 to 3.
            int lane = rot * c & 3;
            switch (lane) {
                case 0: pipeB ^= Integer.bitCount(c); break;
                case 1: drift += rot - pipeB - (pipeB ^ pipeB); break;
                case 2: drift += drift * rot; break;
                case 3: drift <<= pipeB & 0x1f; break;
                default: rot += drift >>> (rot & 0x1f); break;
            }
            pipeA = drift + (Integer.rotateLeft(drift, c & 0x1f) ^ rot << (drift & 0x1f));
            // A fresh two-entry array per char. Each entry's low five bits set a left shift of
            // pipeA that is XORed into rot.
            int[] seeds = new int[]{ Integer.rotateRight(pipeB, pipeA & 0x1f), pipeB ^ pipeB };
            for (int z = 0; z < 2; z++) {
                rot ^= pipeA << (seeds[z] & 0x1f);
            }
        }
        return Integer.rotateLeft(pipeA, 1) + pipeB ^ rot;
    }

    /**
     * Like splitChunksReversed, it walks the first 64 chars from the end, but a part closes only
     * when the low three bits of the test word are zero. Parts are still in reversed character
     * order.
     */
    public List<String> splitChunksB(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int track = 821227547;
        int head = reversed ^ 0x30f2f01b;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int current = state;
            // * binds before &, so the lane is the low two bits of track * state.
            switch (track * current & 3) {
                case 0: track ^= (track + track) * 573; break;
                case 1: head ^= Integer.highestOneBit(track) ^ track; break;
                default: mix += (current ^ mix) - (head - head); break;
            }
            int blend = head ^ (state ^ track ^ head - mix);
            mix -= mix * mix;
            // Runs exactly once, with next = 0.
            for (int loop = 1; loop > 0; loop--) {
                int next = loop - 1;
                if (state * track >= next) { blend = track * track - (Integer.highestOneBit(mix) ^ mix); } else { blend ^= (Integer.bitCount(blend) ^ blend) - (blend >> (blend & 0x1f)); }
            }
            track -= (blend | mix) ^ blend & 0xf9 ^ blend >>> (track & 0x1f);
            head = blend - Integer.rotateRight(track, track & 0x1f);
            buf.append(c);
            // Parsed as ((rotateLeft(track, 4) ^ mix ^ head) & 7) == 0.
            if (((Integer.rotateLeft(track, 4) ^ mix ^ head) & 7) == 0) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Flushes the last partial buffer, so every read character appears once.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns min(length, 32) doubles. Each is the input times a factor from 1 to 128, divided by
     * |drone| + 1, which is at least 1. So a zero keeps its sign, NaN stays NaN, and a finite
     * result is at most 128 times the input in size.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = state;
        int drone = Integer.bitCount(mix) ^ 0x30f2f08e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the IEEE 754 bit pattern to int keeps its low 32 bits, which are mantissa
            // bits.
            int v = (int)Double.doubleToLongBits(arr[i]);
            int f = 821227662;
            mix += f >> (drone & 0x1f);
            int folded = 0x30f2f08e ^ v;
            int x = folded - ((state | folded) ^ folded & 0x2e2);
            for (int k = 0; k < 2; k++) {
                // Two rounds. Each adds one of two masked blends of mix and x, chosen by whether
                // mix rotated by its low five bits equals the round index.
                x += Integer.rotateRight(mix, mix & 0x1f) != k ? (mix | x) ^ mix & 0x3b9 : ((mix | mix) ^ mix & 0x2fb) - (0x30f2f08e ^ k);
            }
            drone = x ^ mix + f;
            // & binds before + and ^, so the factor is (((rotateLeft(f, 10) + drone) ^ mix) &
            // 0x7f) + 1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(f, 10) + drone ^ mix) & 0x7f) + 1.0) / (Math.abs((double) drone) + 1.0);
        }
        return out;
    }

    /**
     * Seeds the hash with MixHasher4.mixSingle(x), XORs that with state, then runs three fold
     * rounds over a small array of derived words.
     */
    public int mixWithHelper(int x) {
        // A new helper instance is made on each call and used only for its mixSingle result.
        MixHasher4 mh = new MixHasher4();
        int[] fuel = new int[3];
        int miniHash = mh.mixSingle(x);
        int rot = state ^ miniHash;
        int b = Integer.reverse(rot) ^ 0x30f2ed53;
        int a = (miniHash | rot) ^ rot & 0x185 ^ b - Integer.rotateLeft(b, miniHash & 0x1f);
        int c = a ^ 821226835 * a;

        fuel[0] = Integer.rotateLeft(821226835, rot & 0x1f);
        // Arithmetic shift keeps the top 13 bits of rot with the sign extended.
        fuel[1] = rot >> 19;
        fuel[2] = (821226835 + c) * 691;
        // Three folds of c, one per entry, in array order.
        for (int idx = 0; idx < fuel.length; idx++) {
            c += fuel[idx] * c ^ (Integer.highestOneBit(state) ^ 0x30f2ed53);
        }
        // Parsed as rot ^ (rotateLeft(const, 19) - c).
        return rot ^ Integer.rotateLeft(821226835, 19) - c;
    }

    /**
     * Copies the map in its iteration order into a new LinkedHashMap. Each key becomes prefix +
     * key text + a hex tag of a running word, and each value becomes its String.valueOf text.
     * There is no element cap. A tag collision on the same resulting key replaces the earlier
     * entry.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String pre) {
        int mix = state;
        int seep = Integer.reverse(mix);
        int froth = 821227130;
        int churn = seep ^ 0x30f2ee7a;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // mix ^ mix is zero, so this branch runs only when churn is zero.
            if ((mix ^ mix) == churn) {
                froth ^= (Integer.bitCount(froth) ^ mix) + (state + mix);
                churn -= churn * froth + Integer.rotateLeft(churn, froth & 0x1f);
            } else {
                mix ^= Integer.reverse(state) ^ churn;
            }
            froth ^= kh * churn;
            int skew = churn + Integer.rotateLeft(mix, mix & 0x1f);
            mix = Integer.bitCount(froth) ^ froth;
            churn = skew + (froth >>> (froth & 0x1f) ^ (froth + skew) * 701) + (froth >> (mix & 0x1f));
            // toHexString of a full int writes 1 to 8 lowercase digits and treats negatives as
            // unsigned, so -1 gives "ffffffff". Null values become "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(froth, 1) - churn ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of s, read from the last capped character back, under seedMix and
     * state, returning (rotateLeft(fluid, 20) + bleed) ^ rot.
     */
    public int mixStringC(String s, int seedMix) {
        int rot = seedMix ^ state;
        int dampen = Integer.reverse(rot);
        int fluid = 821227434;
        int bleed = dampen ^ 0x30f2efaa;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Compares (rot + c) * 905 with 8 under int wraparound, choosing between a bleed
            // update and a fluid update.
            if ((rot + c) * 905 < 8) {
                bleed = (bleed ^ (bleed << (c & 0x1f) ^ (fluid + fluid) * 435)) + (rot + rot);
            } else {
                fluid -= bleed * fluid - (rot + fluid) * 415;
            }
            int lead = (bleed + fluid) * 487 - (Integer.reverseBytes(fluid) ^ fluid);
            int current = state;
            bleed = lead - (lead + current - (c + fluid));
            // bleed is rotated by state's low five bits before the fluid and bleed blend is
            // subtracted to form the new rot.
            rot = Integer.rotateLeft(bleed, current & 0x1f) - (fluid - bleed + ((bleed | fluid) ^ bleed & 0x2b6));
        }
        return Integer.rotateLeft(fluid, 20) + bleed ^ rot;
    }

    /**
     * Output length is min(input length, 32). Each byte passes through smear, mesh and rot, with
     * four extra mesh and rot rounds per byte.
     */
    public byte[] scrambleBytesC(byte[] input, int seedMix) {
        int rot = seedMix ^ state;
        int scatter = Integer.reverse(rot);
        int smear = 821227222;
        int mesh = scatter ^ 0x30f2eed6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            if (Integer.rotateLeft(rot, 1) == mesh) {
                rot += state ^ rot;
            } else {
                // reverseBytes(1) is 0x01000000, so smear gains 0x01000000 ^ smear.
                smear += Integer.reverseBytes(1) ^ smear;
            }
            // b is a signed byte, so bytes 0x80 to 0xFF enter rot + b as negative values.
            int lead = smear - (rot + b) * 881;
            int blend = lead ^ rot;
            rot = rot ^ Integer.reverseBytes(state) ^ blend;
            mesh -= b ^ mesh;
            smear = lead + ((state ^ lead) + ((rot | lead) ^ rot & 0x368));
            // Four rounds, each rewriting mesh from smear and folding 553 times (mesh + rot) into
            // rot.
            for (int m = 4; m > 0; m--) {
                mesh -= mesh + smear;
                rot ^= (mesh + rot) * 553;
            }
            // The low byte of (rotateLeft(smear, 28) - mesh) ^ rot.
            out[i] = (byte)(Integer.rotateLeft(smear, 28) - mesh ^ rot);
        }
        return out;
    }
}
