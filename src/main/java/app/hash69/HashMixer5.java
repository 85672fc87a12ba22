/*
 * Turns strings, ints, byte and int arrays, matrices, string maps and doubles into hashes, bucket
 * counts, groupings, sorted hash arrays, character chunks or scaled values, using deterministic
 * integer mixing. Each public method seeds its own local variables from the salt field and fixed
 * constants. It folds each item into them with shifts, rotations, XORs and wrapping multiplies,
 * and builds its output from the running or final values. Most methods read only a capped part of
 * the input: 64 characters, 32 elements, 16 rows of 16 cells, or at most 64 generated entries. The
 * two key-rewriting methods visit every map entry. No method calls another method of the class,
 * and null inputs are treated as empty.
 */
package app.hash69;

import app.hash70.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method keeps its working values in locals and writes no field, so calls do not affect one
 * another and repeat exactly for a given salt; reassigning salt changes the output of every
 * method.
 */
public final class HashMixer5 {

    // Per-instance constant mixed into every routine
    public int salt = 384951;
    public final long marker;

    public HashMixer5() {
        this.marker = 934424367L;
    }

    // Mixes up to 64 characters of the string with the seed into one int
    public int mixString(String s, int seed) {
        // For a given salt, equal seeds and equal first 64 characters always give the same int;
        // characters from index 64 on have no effect.
        int mixed = seed ^ salt;
        int reversed = Integer.reverse(mixed);
        int state = 934425055;
        int key = reversed ^ 0x37b231df;
        // A null string is treated as empty, so the loop is skipped and the result comes from the
        // seeded start values alone.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The branch comes from the low two bits of (mixed + ch) * 305, so both the character
            // and the running value decide which of the three updates runs.
            switch ((mixed + ch) * 305 & 3) {
                case 0: state ^= Integer.bitCount(salt) ^ key; break;
                case 1: mixed = Integer.rotateLeft(mixed, mixed & 0x1f) - mixed * key; break;
                default: mixed = state - salt;
            }
            // The character enters this step only through (ch | key), and key changes from one
            // character to the next, so the same character seen twice usually mixes differently.
            int step = state ^ ((ch | key) ^ key & 0x301) - (mixed + key) * 305;
            mixed = (key >>> (salt & 0x1f)) - (key + step);
            // On round 0 the test step + 0 > step is false, so the first pass always takes the key
            // branch; rounds 1 to 3 add to step unless step + round wraps past Integer.MAX_VALUE,
            // which sends that pass to the key branch as well.
            for (int round = 0; round < 4; round++) {
                if (step + round > step) step += (salt + mixed) * 571; else key -= (step | key) ^ step & 0x25b;
            }
            // (key - key) is zero, so state becomes step + mixed + key for the next character.
            state = step + (mixed + key - (key - key));
        }
        // Addition binds tighter than XOR, so the result is (state rotated left by 29, plus key)
        // XORed with mixed.
        return Integer.rotateLeft(state, 29) + key ^ mixed;
    }

    /**
     * The limit argument is clamped to 0..64 and sets the list length, so -3 gives an empty list
     * and 100 gives 64 entries. The same argument also seeds accumulator, so a shorter limit does
     * not in general give a prefix of a longer one.
     */
    public List<Long> hashSequence(int limit) {
        int accumulator = salt ^ limit;
        int bitCount = Integer.bitCount(accumulator);
        int reference = 934424621;
        int phase = bitCount ^ 0x37b2302d;
        List<Long> out = new ArrayList<>();
        int safeLimit = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < safeLimit; i++) {
            // term counts down from safeLimit - 1 to 0, so the lowest set bit of the index enters
            // in reverse order; for term 0, lowestOneBit gives 0.
            int term = safeLimit - 1 - i;
            // The three XORs with reference reduce to salt ^ reference ^ lowestOneBit(term).
            int noise = reference ^ (salt ^ reference ^ (Integer.lowestOneBit(term) ^ reference));
            switch (accumulator + noise & 3) {
                case 0: accumulator -= accumulator * phase; break;
                case 1: phase += phase ^ phase; break;
                default: phase -= (Integer.bitCount(phase) ^ accumulator) - (term ^ phase);
            }
            for (int round = 0; round < 3; round++) {
                // Each of the three passes either rotates accumulator by noise's low five bits or
                // adds noise and multiplies by 305. The choice is a signed comparison of
                // accumulator, shifted by salt's low five bits, against noise.
                if (accumulator << (salt & 0x1f) >= noise) accumulator = Integer.rotateLeft(accumulator, noise & 0x1f);
                else accumulator = (accumulator + noise) * 305;
            }
            accumulator ^= (phase << (salt & 0x1f)) + accumulator * phase;
            reference = noise - ((accumulator | accumulator) ^ accumulator & 0x93);
            // Packs two ints into one long. The rotated mix goes into the high 32 bits, and
            // reference, masked so it cannot sign-extend, fills the low 32 bits; << binds before
            // &, and & binds before ^.
            long part = (long) (Integer.rotateLeft(reference, 1) ^ accumulator ^ phase) << 32 ^ reference & 0xffffffffL;
            out.add(part);
        }
        return out;
    }

    // Folds up to 16x16 matrix cells, each row read from its end
    public long hashMatrix(int[][] vals) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int accumulator = 934424821;
        int remainder = reversed ^ 0x37b230f5;
        // A null matrix gives maxR 0, so the hash comes from the salt-derived start values alone;
        // rows after the sixteenth are ignored.
        int maxR = (vals == null) ? 0 : Math.min(vals.length, 16);
        for (int r = 0; r < maxR; r++) {
            // A null row and an empty row both leave every variable untouched, so they hash the
            // same in the same position.
            if (vals[r] == null) continue;
            int maxC = Math.min(vals[r].length, 16);
            for (int c = 0; c < maxC; c++) {
                // Each row is read from its clamped end. With a 20-cell row, maxC is 16, so c = 0
                // reads index 15 and c = 15 reads index 0, and indices 16 to 19 are never read.
                int val = vals[r][maxC - 1 - c];
                int spread = accumulator - (((salt | remainder) ^ remainder & 0x322) - (state ^ val));
                int twist = state - val * state ^ remainder;
                int combined = spread + (twist ^ spread);
                // twist is rotated by its own low five bits, so the rotation amount depends on the
                // data.
                state = twist + Integer.rotateLeft(twist, twist & 0x1f);
                // combined - (combined + combined) is -combined with wrapping, so accumulator
                // takes the negated sum.
                accumulator = combined - (combined + combined);
                remainder -= accumulator - salt - (state + remainder);
            }
        }
        // The high word is (accumulator rotated by 19, plus remainder) XORed with state, and the
        // low word is accumulator's bits, masked so they do not spill into the high word.
        return (long) (Integer.rotateLeft(accumulator, 19) + remainder ^ state) << 32 ^ accumulator & 0xffffffffL;
    }

    // Folds up to 16x16 matrix cells in row-major order
    public long foldMatrix(int[][] mat) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int accumulator = 934424887;
        int remainder = reversed ^ 0x37b23137;
        // Clamping works as in hashMatrix, with at most 16 rows and 16 cells per row, and a null
        // matrix or null rows contribute nothing; here cells are read left to right.
        int rowLimit = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            if (mat[r] == null) continue;
            int colLimit = Math.min(mat[r].length, 16);
            for (int c = 0; c < colLimit; c++) {
                int val = mat[r][c];
                // The low two bits of state ^ accumulator choose one of four updates before the
                // cell is folded in. Only case 1 uses val here; the next statement mixes it in for
                // every case.
                switch ((state ^ accumulator) & 3) {
                    case 0: state -= salt * state; break;
                    case 1: state -= accumulator * val; break;
                    case 2: {
                        int rotated = Integer.rotateLeft(accumulator, salt & 0x1f);
                        remainder = remainder >>> (salt & 0x1f) ^ rotated;
                        break;
                    }
                    default: accumulator += accumulator + remainder ^ ((accumulator | accumulator) ^ accumulator & 0x3dd);
                }
                // & binds tighter than ^, so the last term is (val | remainder) XORed with
                // remainder's bits under the mask.
                int mixed = (state + state) * 427 + ((val | remainder) ^ remainder & 0x365);
                int folded = mixed + (Integer.rotateLeft(accumulator, mixed & 0x1f) + (mixed + remainder));
                accumulator = accumulator - (folded << (folded & 0x1f)) - ((folded | remainder) ^ folded & 0x111 ^ ((salt | remainder) ^ remainder & 0x35));
                state = folded - ((remainder | remainder) ^ remainder & 0xeb);
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 31) ^ state ^ remainder) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Maps one int to another through a byte swap, a fixed three-pass loop over mix and guard, and
     * a final squaring fold; the same value and salt always give the same result.
     */
    public int scramble(int value) {
        int s = value ^ salt;
        int reversed = Integer.reverseBytes(s);
        int guard = 934425319;
        int scrambled = reversed ^ 0x37b232e7;
        int mix = s ^ ((0x37b232e7 | scrambled) ^ 0x2a0) + Integer.rotateRight(scrambled, s & 0x1f);
        int iter = 3;
        // The loop body runs exactly three times, because iter goes 3, 2, 1 and --iter > 0 fails
        // when it reaches 0.
        do {
            mix += guard - mix ^ ((scrambled | mix) ^ scrambled & 0x5b);
            guard -= salt ^ mix ^ Integer.rotateRight(guard, scrambled & 0x1f);
        } while (--iter > 0);
        int folded = guard ^ (Integer.highestOneBit(scrambled) ^ scrambled);
        // folded + folded * folded wraps on overflow. Subtraction binds tighter than XOR, so
        // scrambled is subtracted from the rotated value before the final XOR with mix.
        return mix ^ Integer.rotateLeft(folded + folded * folded, 27) - scrambled;
    }

    // Counts characters (read from the end) into 16 buckets
    public int[] countCharBuckets(String s) {
        int bitCount = Integer.bitCount(salt);
        int state = 934424650;
        int seed = bitCount ^ 0x37b2304a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // seed is not reassigned in the loop, so every character adds the same amount, (seed & 3)
        // + 1, which is 1 to 4. The sum of all buckets is therefore that amount times min(length,
        // 64).
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // The character's low five bits set how far seed is shifted right; (state ^ state)
            // adds zero.
            int value = (seed >> (s.charAt(len - 1 - i) & 0x1f)) + (state ^ state);
            // value + value == value holds only when value is 0. A zero is replaced by a number
            // derived from state; any other value refreshes state instead.
            if (value + value == value) {
                value = ((state << (seed & 0x1f) ^ seed + salt) + state) * 775 + (salt + state) * 567;
            } else {
                state = value >>> (salt & 0x1f);
            }
            // Masking with 0x7fffffff makes the index non-negative before % 16; for example, -1
            // becomes 2147483647, which lands in bucket 15.
            buckets[((value ^ Integer.rotateLeft(state, 18) - seed) & 0x7fffffff) % 16] += (seed & 3) + 1;
        }
        return buckets;
    }

    // Counts characters into 15 buckets
    public int[] countCharBucketsMod15(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int aux = 934424513;
        int key = bitCount ^ 0x37b22fc1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // There are fifteen counters, with indices from (x & 0x7fffffff) % 15. Each step adds (key
        // & 3) + 1, which is 1 to 4 and uses key as changed during that step.
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int k = 3;
            // The low two bits of (state | aux) ^ (state & 0x24a) pick which of key, state or aux
            // is adjusted before the three-pass loop.
            switch (((state | aux) ^ state & 0x24a) & 3) {
                case 0: key -= salt; break;
                case 1: state ^= salt * state; break;
                default: aux -= salt + state;
            }
            // This loop runs three times (k = 3, 2, 1), and each pass feeds aux into state.
            do {
                aux -= state << (salt & 0x1f) ^ aux - key;
                state += key ^ aux;
            } while (--k > 0);
            int combined = aux + ((key + state) * 971 ^ aux * state);
            state += (key ^ state) + (Integer.bitCount(state) ^ combined);
            aux = combined - (key + combined);
            // The index is made non-negative first, so it always lies between 0 and 14.
            buckets[((Integer.rotateLeft(aux, 28) ^ state ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    // Groups values into 16 buckets, kept in insertion order
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] vals) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 934425356;
        int aux = reversed ^ 0x37b2330c;
        // At most 32 values are read, and a null array yields an empty map.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket is first hit; only buckets that
        // receive a value appear.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cur = vals[i];
            int sum = acc + cur;
            aux -= (state >>> (aux & 0x1f)) + sum * 185;
            int next;
            // reverse(cur) ^ aux differs from aux exactly when reverse(cur) is non-zero, that is
            // when cur != 0. A zero value takes the else branch and just adds sum to acc.
            if ((Integer.reverse(cur) ^ aux) != aux) {
                aux += (state >>> (state & 0x1f)) + state * cur;
                next = acc - (aux >> (aux & 0x1f));
            } else {
                next = acc + sum;
            }
            acc = next + (((state | salt) ^ state & 0x3c1) - (salt + state) * 645);
            int rounds = 2;
            // There are two passes. (aux ^ aux) is 0, so the first branch runs while state is
            // positive and the second branch otherwise.
            do {
                if ((aux ^ aux) < state) {
                    state = (Integer.bitCount(salt) ^ aux) + Integer.rotateRight(aux, acc & 0x1f);
                } else {
                    acc ^= state - salt;
                }
            } while (--rounds > 0);
            int mixed = state - ((aux | cur) ^ aux & 0x37a ^ (state + cur) * 351);
            state = (mixed ^ Integer.rotateRight(acc, mixed & 0x1f)) - ((aux + cur) * 451 ^ aux + acc);
            // The bucket is a non-negative hash % 16, giving 0 to 15. The list receives cur ^ aux
            // rather than the raw value.
            int bucket = ((Integer.rotateLeft(acc, 26) + aux ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(cur ^ aux);
        }
        return map;
    }

    // Returns a new map whose keys are prefix + key + a hex hash suffix
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 934424517;
        int v = bitCount ^ 0x37b22fc5;
        // Output follows the input map's entry order. A null map returns this empty map, and a
        // null prefix becomes the empty string.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and later a null value, into the text "null".
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rv = v ^ acc - acc + ((state | state) ^ state & 0xf);
            // << binds before &, so a shift of 2 or more leaves the low two bits zero and picks
            // case 0; a shift of 0 uses state's own low two bits.
            switch (state << (acc & 0x1f) & 3) {
                case 0: acc ^= acc + kh ^ state - kh; break;
                case 1: rv = (rv + salt) * 617; break;
                default: rv += acc - state;
            }
            int shift = kh & 0x1f;
            int rotated = rv + Integer.rotateLeft(state, shift);
            v = rotated - (Integer.rotateRight(state, shift) - Integer.rotateRight(state, rotated & 0x1f));
            for (int r = 0; r < 4; r++) {
                acc = acc & 0x397 ^ (acc | state);
            }
            // The suffix is the unsigned hex of a 32-bit mix, one to eight lowercase digits; -1
            // would give ffffffff. If two entries build the same new key, the later value replaces
            // the earlier one and the key keeps its first position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ v);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int through salt, a three-round multiply loop and a final data-dependent rotation;
     * equal value and salt give the same result.
     */
    public int hashInt(int value) {
        int state = value ^ salt;
        int bits = Integer.bitCount(state) ^ 0x37b22f44;
        int s1 = 934424388 + (state ^ 0x37b22f44);
        // (s1 | s1) ^ s1 & 0x6e is s1 with the bits under 0x6e cleared, because & binds before ^.
        int mixed = state ^ ((s1 | s1) ^ s1 & 0x6e);
        int s2 = (mixed + s1) * 609 - (bits + mixed);
        int rounds = 3;
        // rounds-- > 0 runs the body three times, with rounds equal to 2, 1 and 0 inside, so each
        // pass ORs a different small number into s2's update.
        while (rounds-- > 0) {
            mixed -= (mixed + mixed) * 645;
            s2 += (mixed | rounds) ^ mixed & 0x316;
        }
        int folded = s2 + (salt + mixed) * 89;
        // folded is rotated by its own low five bits before it is subtracted from s1, and that
        // difference is rotated by 21.
        return mixed ^ Integer.rotateLeft(s1 - Integer.rotateLeft(folded, folded & 0x1f), 21) ^ folded;
    }

    /**
     * Takes the mixBits result of a new MixHasher6, XORs it with salt, and chooses one of three
     * updates from the fixed constant rotated by the low five bits of that result.
     */
    public int mixIntReversed(int value) {
        int mixed = new MixHasher6().mixBits(value) ^ salt;
        int reversed = Integer.reverse(mixed);
        int state = 934424495;
        int w = reversed ^ 0x37b22faf;
        int shift = mixed & 0x1f;
        switch (Integer.rotateLeft(934424495, shift) & 3) {
            case 0: state = 934424495 + (mixed << (w & 0x1f)); break;
            case 1: mixed = 934424495 * w; break;
            default: mixed += w << shift ^ Integer.rotateRight(w, 15);
        }
        int secondary = state ^ Integer.rotateRight(w, salt & 0x1f) - (w + state) * 881;
        // w, secondary and salt do not change inside this loop, so mixed drops by the same amount
        // twice.
        for (int iter = 0; iter < 2; iter++) {
            mixed -= ((w | secondary) ^ w & 0x1dc) + (Integer.reverse(salt) ^ w);
        }
        // Multiplication binds first and + before ^, so the result is (mixed minus the masked
        // secondary) times w, XORed with (secondary rotated by 24, plus w).
        return (mixed - ((secondary | w) ^ secondary & 0x205)) * w ^ Integer.rotateLeft(secondary, 24) + w;
    }

    // Running sums of per-value hashes
    public long[] cumulativeHashes(int[] vals) {
        int acc = salt;
        Integer.bitCount(acc);
        // At most 32 values are read; out has one slot per value read, and a null array returns an
        // empty array.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        int mix = 934424674;
        long rolling = 0L;
        for (int i = 0; i < n; i++) {
            int base = vals[i];
            int k = 4;
            int shifted;
            // acc does not change inside this loop, so shifted and product are the same in all
            // four passes; only mix is rotated and XORed four times.
            do {
                shifted = acc >>> (acc & 0x1f);
                int product = salt * acc;
                mix = Integer.rotateLeft(mix, shifted & 0x1f) ^ product;
            } while (--k > 0);
            acc += ((shifted | shifted) ^ shifted & 0xfd) - Integer.rotateRight(shifted, mix & 0x1f);
            int t = shifted - (shifted - base ^ acc - mix);
            mix += mix * t;
            // rolling is a long sum that wraps on overflow. out[i] holds the sum of the first i +
            // 1 packed parts, so out[i] - out[i - 1] gives element i's part modulo 2^64.
            rolling += (long) (Integer.rotateLeft(mix, 6) ^ acc ^ t + ((acc ^ t) + (mix ^ acc))) << 32 ^ mix & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries
    public List<String> splitByHash(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424956;
        int seed = reversed ^ 0x37b2317c;
        if (s == null) s = "";
        // Only the first 64 characters are used, read last to first, so joining the returned
        // chunks gives those characters reversed; for "abc" the chunks join to "cba".
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            Integer.bitCount(state);
            for (int t = 0; t < 2; t++) {
                int rot = state & 0x1f;
                seed ^= Integer.rotateRight(state, rot) - Integer.rotateLeft(state, rot);
            }
            int h = state + (state ^ ch);
            int shift = h & 0x1f;
            int next = acc - ((seed >> shift) + Integer.rotateLeft(h, shift));
            int folded = Integer.rotateRight(h, salt & 0x1f) ^ h * ch ^ seed;
            int r = 3;
            do {
                state = (salt ^ next) + (Integer.reverseBytes(r) ^ next);
            } while (--r > 0);
            seed = folded - ((Integer.reverseBytes(folded) ^ next) + (next << (state & 0x1f)));
            acc = next + (Integer.bitCount(state) ^ state);
            sb.append(ch);
            // A chunk closes after the current character when bit 0 of the mix is 0. Leftover
            // characters form the last chunk, so no chunk is empty, and a null or empty input
            // gives an empty list.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ seed) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Chunks the reversed first 64 characters as splitByHash does, but a chunk closes when bit 2
     * of its mix is 0, and the chunks come back as an array.
     */
    public String[] splitToArray(String s) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 934425187;
        int status = reversed ^ 0x37b23263;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Integer.reverseBytes moves the character's two bytes into the top half of the int
            // before mixing.
            int mixed = state ^ (Integer.reverseBytes(ch) ^ status) - ((status | ch) ^ status & 0x8a);
            int shifted = status ^ mixed << (status & 0x1f);
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(shifted, ch & 0x1f) - (acc + ch) * 337;
                mixed = rotated - (rotated - acc);
            }
            int hash = shifted + (mixed ^ shifted);
            state = Integer.rotateLeft(acc, salt & 0x1f);
            switch (((state | state) ^ state & 0x3b3) & 3) {
                case 0: hash ^= acc >> (acc & 0x1f); break;
                case 1: hash += hash * ch + (acc - acc); break;
                case 2: acc ^= hash - ch ^ (hash + acc) * 35; break;
                case 3: state = (Integer.highestOneBit(ch) ^ hash) + (state >>> (hash & 0x1f)); break;
                default: acc -= (hash << (acc & 0x1f)) + (salt ^ state);
            }
            status = hash ^ (hash >> (state & 0x1f)) - (acc ^ state);
            sb.append(ch);
            // & 4 tests bit 2 alone; the leftover chunk is added after the loop, so joining the
            // array gives the reversed prefix.
            if (((Integer.rotateLeft(acc, 12) + status ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Counts trimmed strings, each tagged with a hex hash suffix
    public Map<String, Integer> countOccurrences(String[] arr) {
        int acc = salt;
        int reversed = Integer.reverseBytes(acc);
        int state = 934424912;
        int b = reversed ^ 0x37b23150;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            String s = arr[i]; int h = (s == null) ? 0 : s.hashCode();
            int bias = (Integer.reverse(b) ^ state) & 3;
            switch (bias) {
                case 0: state -= (salt + state) * 807; break;
                case 1: acc = Integer.rotateLeft(state, state & 0x1f); break;
                case 2: state += (salt | state) ^ state & 0x3bd; break;
                case 3: state = (state + b) * 891; break;
                default: acc ^= Integer.reverseBytes(h) ^ acc ^ salt * b;
            }
            acc -= state + b;
            int product = state * b;
            b = b - (product - (state - salt)) - (acc * salt ^ acc >> (salt & 0x1f));
            state += (b >> (state & 0x1f)) - (state ^ state);

            // The suffix is the hex of a 5-bit value, so it has one or two digits (0 to 1f); " ab
            // " with value 0x1c becomes "ab1c". The value comes from state that moves on every
            // element, so the same string can be counted under different keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) - b ^ acc) & 0x1f);
            // The first sighting of a key stores 1 and later sightings add 1; keys stay in
            // first-seen order.
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1);
            else map.put(key, prev + 1);
        }
        return map;
    }

    // Returns a new map whose keys are prefix + key + a hex hash suffix
    public Map<String, String> rehashKeysHex(Map<String, String> in, String prefix) {
        int acc = salt;
        int reversed = Integer.reverseBytes(acc);
        int state = 934425034;
        int b = reversed ^ 0x37b231ca;
        Map<String, String> outM = new LinkedHashMap<>();
        if (in == null) return outM;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // Null keys and values become the text "null". The suffix comes from state, b and acc,
            // which advance once per entry in iteration order.
            String k = String.valueOf(e.getKey());
            Integer.bitCount(k.hashCode());
            // There are two passes, and each shifts b by state's current low five bits, which
            // change after the first pass.
            for (int r = 0; r < 2; r++) {
                state -= (b >> (state & 0x1f)) - (salt + acc);
            }
            int mixed = b + (b * state - (Integer.bitCount(b) ^ state));
            state -= (Integer.highestOneBit(mixed) ^ acc) + ((acc | acc) ^ acc & 0x14e);
            b = mixed - (acc >> (state & 0x1f));
            // Precedence gives (rotateLeft(state, 30) + b) ^ acc as the hex value. A later
            // duplicate new key replaces the value and keeps the first position.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 30) + b ^ acc);
            outM.put(newKey, String.valueOf(e.getValue()));
        }
        return outM;
    }

    // Mixes two ints into one
    public int mixPair(int seed, int value) {
        int s = value ^ seed ^ salt;
        int flip = Integer.reverse(s) ^ 0x37b232fa;
        int mixed = s - ((s + flip) * 269 ^ ((s | salt) ^ s & 0x10b));
        int spread = 0x37b232fa ^ (mixed ^ salt);
        int shifted;
        // The comparison is signed, and spread + salt may wrap, which can flip which branch runs.
        if (spread + salt > mixed) {
            shifted = mixed >>> (spread & 0x1f);
            mixed ^= (spread ^ shifted) - (spread + shifted) * 427;
        } else {
            shifted = flip - ((spread | salt) ^ spread & 0x1c6 ^ spread - spread);
        }
        // In each of the two passes, spread drops by shifted rotated by spread's low five bits,
        // and then shifted drops by salt ^ shifted.
        for (int r = 0; r < 2; r++) {
            spread -= Integer.rotateRight(shifted, spread & 0x1f);
            shifted -= salt ^ shifted;
        }
        int folded = (shifted ^ (spread << (spread & 0x1f) ^ Integer.rotateRight(mixed, salt & 0x1f))) - (Integer.highestOneBit(seed) ^ mixed);
        return Integer.rotateLeft(spread, 16) ^ mixed ^ folded;
    }

    /**
     * seed also sets the count: the list has min(64, max(0, seed)) entries, so seed 0 or any
     * negative seed gives an empty list and seed 5 gives five longs.
     */
    public List<Long> hashLongSequence(int seed) {
        int mixed = salt ^ seed;
        int base = 0x37b23051 ^ Integer.reverseBytes(mixed);
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int shift = base & 0x1f;
            int rotated = Integer.rotateRight(base, shift);
            int spread = (rotated ^ base + salt) + ((mixed | i) ^ mixed & 0x33b);
            int rounds = 3;
            // The low two bits of mixed * salt pick the update, and case 1 leaves spread
            // unchanged.
            switch (mixed * salt & 3) {
                case 0: spread += Integer.rotateLeft(base, mixed & 0x1f) ^ Integer.rotateLeft(base, shift); break;
                case 1: break;
                case 2: spread ^= ((base | base) ^ base & 0x56) + (mixed + base); break;
                default: spread ^= Integer.rotateRight(mixed, salt & 0x1f);
            }
            mixed = base >> shift;
            // There are three passes, with rounds equal to 2, 1 and 0. The test is signed, so a
            // negative lowestOneBit(salt) ^ mixed always takes the first branch.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(salt) ^ mixed) <= rounds) spread += (base << (mixed & 0x1f)) + (base >>> shift);
                else mixed += (base ^ base) - (Integer.bitCount(mixed) ^ spread);
            }
            // The low word is spread, masked so it cannot sign-extend; the high word is (spread
            // rotated by 4, plus base) XORed with mixed.
            results.add(spread & 0xffffffffL ^ (long) (Integer.rotateLeft(spread, 4) + base ^ mixed) << 32);
        }
        return results;
    }

    // Scales each value by a hash-derived factor
    public double[] scaleDoubles(double[] vals) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934425180;
        int masked = reversed ^ 0x37b2325c;
        // At most 32 values are read, and a null array gives an empty result.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int accumulator = state + ((Integer.reverseBytes(state) ^ state) + (masked + acc));
            int bits = acc ^ Integer.bitCount(salt);
            for (int r = 0; r < 2; r++) {
                accumulator ^= salt * bits - Integer.rotateRight(masked, accumulator & 0x1f);
            }
            int combined = masked + ((accumulator | bits) ^ accumulator & 0x227) + ((Integer.bitCount(bits) ^ accumulator) + Integer.rotateLeft(accumulator, accumulator & 0x1f));
            state = accumulator + ((combined >> 1) - (salt + bits));
            masked = combined - ((bits | bits) ^ bits & 0x290 ^ Integer.rotateRight(bits, combined & 0x1f));
            acc = bits ^ ((masked | bits) ^ masked & 0x2e6);
            // The factor is ((h & 0x7f) + 1) / (|masked| + 1). The top is 1 to 128 and the bottom
            // at least 1, so the factor is positive and at most 128; h & 0x7f = 63 with masked =
            // -1 gives 64 / 2 = 32. masked is widened before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0, not a negative number. A positive factor keeps the sign, and NaN and
            // infinities pass through.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 9) + masked ^ state) & 0x7f) + 1.0) / (Math.abs((double) masked) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes, one per input byte, each taken from a running mix; a null
     * array gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int base = seed ^ salt;
        int bitCount = Integer.bitCount(base);
        int acc = 934424922;
        int t = bitCount ^ 0x37b2315a;
        byte[] out = new byte[(bytes == null) ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            int step = acc - Integer.rotateRight(t, salt & 0x1f);
            // b is a signed byte widened to int, so 0x80 enters as -128; the expression is base ^
            // ((step - b) + step * step).
            int mixed = base ^ step - b + step * step;
            int spread = t ^ mixed;
            switch (((spread | t) ^ spread & 0x122) & 3) {
                case 0: spread = (mixed + t) * 955 ^ mixed - b; break;
                case 1: spread += Integer.rotateRight(mixed, t & 0x1f); break;
                default: mixed ^= b ^ spread;
            }
            acc = spread ^ (salt ^ mixed) + (spread + spread);
            base = mixed - ((Integer.reverse(t) ^ mixed) + Integer.rotateLeft(t, mixed & 0x1f));
            // The cast keeps only the low eight bits of (acc rotated by 29, plus t) XORed with
            // base.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + t ^ base);
        }
        return out;
    }

    // Splits the input into chunks at hash-chosen boundaries
    public String[] chunkStrings(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int scrambler = 934425323;
        int auxiliary = reversed ^ 0x37b232eb;
        if (s == null) s = "";
        // Reads the first 64 characters in order, so joining the chunks gives that prefix
        // unchanged; a null input becomes empty and yields an empty array.
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            auxiliary -= scrambler ^ Integer.reverse(scrambler);
            int square = state * state;
            int mixed = (state | salt) ^ state & 0x2d7 ^ square;
            int spread = mixed + (mixed - salt ^ mixed + mixed);
            int acc = spread - (Integer.bitCount(state) ^ spread);
            int rounds = 3;
            while (rounds-- > 0) {
                // The comparison is signed, so any negative salt ^ auxiliary also takes the first
                // branch in all three passes.
                if ((salt ^ auxiliary) <= 30) acc += (state + state) * 769;
                else acc = state - state - state * auxiliary;
            }
            switch (square & 3) {
                case 0: acc -= Integer.highestOneBit(salt) ^ acc ^ (auxiliary + acc) * 159; break;
                case 1: acc = (acc ^ auxiliary) - (auxiliary + auxiliary); break;
                case 2: acc += Integer.rotateRight(state, acc & 0x1f) + (state << (salt & 0x1f)); break;
                case 3: state = state * auxiliary + (state ^ Integer.bitCount(salt)); break;
                default: state = (auxiliary + auxiliary) * 827;
            }
            scrambler = acc - (Integer.rotateRight(acc, salt & 0x1f) + Integer.rotateLeft(state, auxiliary & 0x1f));
            cur.append(ch);
            // A chunk ends after the current character when bit 2 of the mix is 0; the leftover
            // after the loop becomes the last chunk.
            if (((Integer.rotateLeft(scrambler, 2) - auxiliary ^ state) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    // Running differences of per-value hashes
    public long[] diffHashes(int[] vals) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424842;
        int masked = reversed ^ 0x37b2310a;
        // At most 32 values are read, and a null array returns an empty array.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long session = 0L;

        for (int i = 0; i < n; i++) {
            int cur = vals[i], aux;
            // A signed comparison of state, rotated by salt's low five bits, against masked
            // decides whether state absorbs cur; the else branch does not read cur.
            if (Integer.rotateLeft(state, salt & 0x1f) >= masked) {
                aux = acc - (state * acc + salt * masked);
                state = (Integer.lowestOneBit(state) ^ aux) - cur * aux;
            } else {
                aux = acc ^ state + state;
            }
            state ^= aux * salt ^ masked - salt;
            masked ^= Integer.reverse(state) ^ state;
            int filler = masked ^ masked;
            acc = filler ^ filler >>> (salt & 0x1f);
            // Each packed part is subtracted from session, which wraps as a long. out[i] is minus
            // the sum of the first i + 1 parts, so out[i - 1] - out[i] gives element i's part.
            session -= (long) (Integer.rotateLeft(acc, 19) + masked ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = session;
        }
        return out;
    }

    // Counts characters (read from the end) into 14 buckets
    public int[] charHistogram14(String s) {
        int total = salt;
        int reversed = Integer.reverseBytes(total);
        int acc = 934424872;
        int helper = reversed ^ 0x37b23128;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            // parts collects four terms for this character, and the loop below folds each of them
            // into total.
            int[] parts = new int[4];
            char ch = s.charAt(len - 1 - i);
            acc -= total << (helper & 0x1f);
            parts[0] = Integer.rotateRight(acc, total & 0x1f);
            parts[1] = ch ^ acc;
            parts[2] = Integer.rotateLeft(total, salt & 0x1f);
            parts[3] = Integer.bitCount(helper) ^ helper;
            for (int r = 0; r < 4; r++) {
                total -= acc * acc + (parts[r] + acc) * 539;
            }
            int diff = total - helper;
            helper -= salt ^ diff;
            total = diff + (acc - diff + (diff >> (diff & 0x1f)));
            // The index (x & 0x7fffffff) % 14 is 0 to 13. The increment (helper & 3) + 1 is 1 to 4
            // and uses helper as updated for this character.
            out[((Integer.rotateLeft(acc, 25) - helper ^ total) & 0x7fffffff) % 14] += (helper & 3) + 1;
        }
        return out;
    }

    // Scales each value by a factor derived from its low bits
    public double[] scaleDoublesByBits(double[] vals) {
        int acc = salt;
        int reversed = Integer.reverse(acc);
        int state = 934424727;
        int runner = reversed ^ 0x37b23097;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, 2.0 or 0.5
            // those bits are all zero, so such values give bits = 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int mul = runner - (runner << (salt & 0x1f));
            int sw;
            // state * bits is a wrapping signed product compared with 4; with bits 0 the product
            // is 0 and the else branch runs.
            if (state * bits > 4) {
                acc += mul + state + (state - mul);
                state = mul | bits;
                sw = mul & 0x22;
            } else {
                sw = Integer.bitCount(bits) ^ mul ^ (state + acc) * 981;
            }
            state ^= sw;
            switch (acc - mul & 3) {
                case 0: mul ^= mul - bits - (state + mul) * 367; break;
                case 1: state = (acc ^ mul) + (state + acc) * 835; break;
                case 2: state -= salt ^ state; break;
                case 3: acc = acc - state + (mul - bits); break;
                default: state += (state + acc) * 19 ^ ((acc | acc) ^ acc & 0x29d);
            }
            acc += (state >>> (salt & 0x1f)) + Integer.rotateLeft(mul, salt & 0x1f);
            runner = mul ^ Integer.rotateLeft(state, bits & 0x1f);
            // The factor has the same shape as in scaleDoubles: 1 to 128 over |runner| + 1, always
            // positive.
            out[i] = vals[i] * (((Integer.rotateLeft(state, 14) ^ acc ^ runner) & 0x7f) + 1.0) / (Math.abs((double) runner) + 1.0);
        }
        return out;
    }

    // Hashes each value, then insertion-sorts the hashes
    public int[] sortInts(int[] arr, boolean desc) {
        int state = salt;
        int smooth = Integer.reverse(state) ^ 0x37b23160;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // copy receives hashes of the values, not the values themselves; at most 32 are taken, and
        // a null array gives an empty result.
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = arr[i];
            state -= salt * 934424928 + Integer.rotateRight(smooth, 0);
            // slot depends only on salt, so every iteration takes the same switch branch for a
            // given salt.
            int slot = salt ^ 0x37b23160;
            int rounds = 3;
            switch (slot & 3) {
                case 0: smooth += state - state; break;
                case 1: state += Integer.rotateRight(934424928, state & 0x1f) + state; break;
                case 2: smooth += (smooth ^ 0x37b23160) + (934424928 >> (smooth & 0x1f)); break;
                default: state = (state ^ 0x37b23160) + (Integer.reverse(state) ^ state);
            }
            int mixed = smooth ^ (Integer.lowestOneBit(state) ^ state ^ state - salt);
            while (rounds-- > 0) {
                // There are three passes. A signed test of state - salt against the constant
                // chooses between a product mix that uses cur and a plain offset by mixed.
                state ^= state - salt > 934424928 ? (934424928 + mixed) * 359 - (state + cur) * 233 : state - state + (mixed - 934424928);
            }
            smooth = mixed + mixed * state;
            copy[i] = Integer.rotateLeft(934424928, 24) ^ state ^ smooth;
        }
        // Insertion sort, ascending unless desc is set; the strict comparisons keep equal hashes
        // in their earlier order. Hashes [9, 2, 5] become [2, 5, 9], or [9, 5, 2] with desc.
        for (int i = 1; i < n; i++) {
            int k = copy[i], j = i - 1;
            while (j >= 0 && (desc ? copy[j] < k : copy[j] > k)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = k;
        }
        return copy;
    }

    // Folds up to 16x16 matrix cells, each row read from its end
    public long hashMatrixMixed(int[][] mat) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424818;
        int aux = reversed ^ 0x37b230f2;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Rows after the sixteenth and cells at row index 16 and beyond are never read; x
                // sets the left shift of acc and later scales aux.
                int x = mat[r][cols - 1 - c];
                int shift = x & 0x1f;
                int stateShift = state & 0x1f;
                int mixed = acc ^ (acc << shift ^ state >>> stateShift);
                for (int t = 0; t < 3; t++) {
                    // There are three passes. & binds before ^, so the first branch runs unless
                    // (aux & 0x220) ^ (aux | state) equals 25.
                    if ((aux & 0x220 ^ (aux | state)) != 25) aux += (salt + aux) * 501;
                    else aux += state;
                }
                int folded = aux >>> stateShift ^ mixed + state;
                int k = 4;
                // There are four passes (k = 4, 3, 2, 1). When x & 0x1f is 0, aux ^= aux << 0
                // clears aux to 0, and it stays 0 for the remaining passes.
                do {
                    aux ^= aux << shift;
                    state -= (folded ^ salt) + salt * aux;
                } while (--k > 0);
                acc = folded - (aux * x - (folded - state));
                aux -= Integer.reverseBytes(x) ^ state;
            }
        }
        // Packs into a long as hashMatrix does: the high word is acc rotated by 12, XOR state, XOR
        // aux, and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries
    public String[] splitAltChunks(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424549;
        int aux = reversed ^ 0x37b22fe5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // parts holds two values derived from t1, and the two-pass loop below folds them back
            // into t1.
            int[] parts = new int[2];
            int t1 = state ^ state - aux;
            parts[0] = Integer.highestOneBit(t1) ^ t1;
            parts[1] = Integer.reverseBytes(t1) ^ t1;
            for (int j = 0; j < 2; j++) {
                t1 = (salt + acc) * 275 - (t1 + parts[j]);
            }
            acc ^= salt;
            // << binds before &, so a character whose low five bits are 2 or more shifts acc far
            // enough to clear the low two bits and choose case 0.
            switch (acc << (ch & 0x1f) & 3) {
                case 0: aux += aux >> (acc & 0x1f); break;
                case 1: t1 ^= Integer.rotateLeft(acc, salt & 0x1f) - (t1 - aux); break;
                case 2: t1 = (Integer.reverse(ch) ^ acc) - (acc >> (t1 & 0x1f)); break;
                default: t1 = t1 + aux + Integer.rotateRight(aux, aux & 0x1f);
            }
            state = Integer.rotateRight(t1, aux & 0x1f) - (aux - t1);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 together, so a chunk closes only when both bits are 0.
            if (((Integer.rotateLeft(acc, 22) + aux ^ state) & 6) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    // Splits the reversed input into chunks at hash-chosen boundaries
    public List<String> splitByMask(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424771;
        int aux = reversed ^ 0x37b230c3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The character enters through acc + ch before the XOR with state, because + binds
            // tighter than ^.
            int mixed = state ^ acc + ch;
            state = mixed - ((aux << (mixed & 0x1f)) - Integer.rotateLeft(mixed, aux & 0x1f));
            int spread = acc ^ ((aux | ch) ^ aux & 0x1df ^ salt * acc);
            acc = spread + (Integer.rotateRight(spread, ch & 0x1f) - (spread + spread));

            for (int r = 0; r < 2; r++) {
                int step = state + (aux * aux ^ ((state | aux) ^ state & 0x244));
                state = step ^ Integer.rotateLeft(acc, r & 0x1f) - (aux >>> (step & 0x1f));
            }
            aux ^= salt + state ^ acc + acc;
            int rounds = 2;
            while (rounds-- > 0) {
                if (state - state <= 13) {
                    acc -= ((salt | state) ^ state & 0x190) + (acc - aux);
                } else {
                    aux = state >> (aux & 0x1f);
                }
            }
            tok.append(ch);
            // Bit 2 of the mix marks a boundary; joining the chunks gives the first 64 characters
            // reversed.
            if (((Integer.rotateLeft(acc, 22) + aux ^ state) & 4) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    // Groups values into 14 buckets, ordered by bucket
    public Map<Integer, List<Integer>> groupIntoTreeMap(int[] vals) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 934425086;
        int q = reversed ^ 0x37b231fe;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps bucket keys in ascending order 0 to 13, whatever order they are first hit
        // in; each list keeps insertion order.
        Map<Integer, List<Integer>> tm = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int cur = vals[i];
            q ^= ((q | q) ^ q & 0x37d) - (q ^ cur);
            // rounds starts at 1, so the body runs once with rounds equal to 0, and the test
            // becomes q <= 1.
            int rounds = 1;
            while (rounds-- > 0) {
                if (q - rounds <= 1) {
                    acc -= state - salt ^ state << (q & 0x1f);
                } else {
                    q = (Integer.reverse(state) ^ acc) - ((salt | acc) ^ acc & 0x3dc);
                }
            }
            int t = state - ((acc + cur) * 375 ^ state * q);
            switch ((q ^ t) & 3) {
                case 0: acc ^= Integer.reverse(cur) ^ t; break;
                case 1: q -= salt + t; break;
                default: t -= (acc << (cur & 0x1f)) - (t - t);
            }
            state = t ^ acc - q;
            acc -= (state ^ acc) - (state + q);
            // The mask makes the hash non-negative, so % 14 yields 0 to 13; the stored values are
            // cur ^ q, not the raw values.
            int bucket = (Integer.rotateLeft(acc, 3) ^ state ^ q) & 0x7fffffff;
            bucket %= 14;
            List<Integer> list = tm.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                tm.put(bucket, list);
            }
            list.add(cur ^ q);
        }
        return tm;
    }

    // Hashes each value, then selection-sorts the hashes
    public int[] selectionSortInts(int[] vals, boolean desc) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 934424499;
        int aux = bitCount ^ 0x37b22fb3;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = vals[i];
            int mixed = state - (aux * acc - (acc ^ cur));
            // There are two passes. Integer.lowestOneBit(x) is 0 and then 1, so acc is compared
            // with mixed and then with mixed ^ 1.
            for (int x = 0; x < 2; x++) {
                aux += (Integer.lowestOneBit(x) ^ mixed) != acc ? Integer.reverseBytes(aux) ^ aux : (aux + x) * 421;
            }
            state = Integer.rotateLeft(aux, acc & 0x1f);
            aux -= state ^ state;
            switch (cur * state & 3) {
                case 0: acc += (salt | aux) ^ aux & 0x7f; break;
                case 1: acc += (salt + state) * 275; break;
                default: aux -= salt * state;
            }
            acc ^= acc >> (acc & 0x1f);
            copy[i] = Integer.rotateLeft(acc, 5) ^ state ^ aux;
        }
        // Selection sort, ascending unless desc is set; each pass swaps the extreme of the
        // remaining slots into slot i, or swaps slot i with itself when it already holds that
        // extreme.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? copy[j] > copy[best] : copy[j] < copy[best]) best = j;
            }
            int t2 = copy[i];
            copy[i] = copy[best];
            copy[best] = t2;
        }
        return copy;
    }

    // Splits the input into chunks at hash-chosen boundaries
    public List<String> splitOnPattern(String s) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 934424836;
        int conj = reversed ^ 0x37b23104;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read first to last, so joining the chunks gives the first 64
            // characters in order.
            char ch = s.charAt(i);
            int h = state ^ ((conj | conj) ^ conj & 0x193);
            Integer.rotateRight(conj, conj & 0x1f);
            Integer.rotateRight(conj, ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                h ^= conj - h;
            }
            conj = acc - acc;
            // The first branch runs only when reverseBytes(acc) ^ h is exactly 22. conj was just
            // set to acc - acc, which is 0, so the else branch doubles acc.
            if ((Integer.reverseBytes(acc) ^ h) == 22) {
                int mixed = conj + (h ^ ch);
                conj = mixed ^ Integer.rotateLeft(mixed, h & 0x1f);
            } else {
                acc += conj ^ acc;
            }
            acc -= h ^ Integer.lowestOneBit(salt);
            state = (acc + ch) * 709;
            cur.append(ch);
            // Mask 7: a chunk closes only when the low three bits are all 0.
            if (((Integer.rotateLeft(acc, 5) + conj ^ state) & 7) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    // Scales each value by a factor derived from its low bits
    public double[] normalizeDoubles(double[] vals) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 934424751;
        int runner = reversed ^ 0x37b230af;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int base;
            // The comparison is signed, and state + salt may wrap; the first branch sets base to
            // 0.
            if (state + salt >= runner) {
                base = runner - runner;
                state -= state >> (salt & 0x1f) ^ Integer.rotateLeft(base, state & 0x1f);
            } else {
                base = runner - salt ^ acc;
            }
            int diff = base - (state + bits);
            int mix = (state + diff) * 247;
            acc = diff * salt;
            // Selector 0 rebuilds state from acc and bits; selector 1 adds mix's own masked bits
            // to mix; selectors 2 and 3 also bring in bits through mix | bits.
            int selector = ((acc | mix) ^ acc & 0x345) & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    left = mix | bits;
                    right = mix & 0x24f;
                } else {
                    left = mix | mix;
                    right = mix & 0x199;
                }
                mix += left ^ right;
            } else {
                state = acc ^ bits;
            }
            runner = mix ^ ((bits | state) ^ state & 0x3a5);
            // The factor is 1 to 128 over |runner| + 1, so it is positive and at most 128.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 31) - runner ^ state) & 0x7f) + 1.0) / (Math.abs((double) runner) + 1.0);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a hex hash suffix
    public Map<String, Integer> countStringOccurrences(String[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 934424561;
        int runner = reversed ^ 0x37b22ff1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes to 0 and is counted under the empty string plus its suffix.
            // Only the bit count of the hash enters the mix, so hash codes with equal bit counts
            // affect the state the same way.
            int h = (s == null) ? 0 : s.hashCode();
            int diff = state - (salt ^ acc);
            int ib = (acc ^ (Integer.reverseBytes(1) ^ diff) ^ Integer.bitCount(h)) + (diff + runner) * 929;
            acc = ib ^ (ib + diff) * 865;
            int jb = diff ^ Integer.rotateRight(diff, salt & 0x1f);
            state = jb ^ Integer.rotateRight(jb, salt & 0x1f) ^ Integer.rotateLeft(acc, salt & 0x1f) ^ acc - runner;
            runner += (salt ^ runner) - ((state | state) ^ state & 7);
            // The suffix is the hex of a 0 to 31 value, one or two digits; "x" with value 0x0a
            // becomes "xa", and a later "x" that produces 0x0a adds to the same entry.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + runner ^ state) & 0x1f);
            Integer cur = map.get(key);
            if (cur == null) map.put(key, 1);
            else map.put(key, cur + 1);
        }
        return map;
    }
}
